/*
 * Mediates between the consent screen and UpdateConsentService. bind must be called before any
 * other method, since each of them uses the screen. A full update builds five consent items from
 * the two answers and the user, fires the request, then navigates on and closes the screen without
 * waiting for the result. The other two paths only close the screen or ask it to show the warning
 * dialog.
 */
package com.cyneza.rgpd;

import com.veldevik.ssogigya.GigyaUser;

import java.util.ArrayList;
import java.util.List;

public class RgpdPresenter {
    private RgpdScreen screen;
    private UpdateConsentService updateConsentService;

    public RgpdPresenter(UpdateConsentService service) {
        updateConsentService = service;
    }

    public void bind(RgpdScreen presentedScreen) {
        screen = presentedScreen;
    }

    public void updateConsentTerms(GigyaUser gigyaUser, boolean mailingStatus, boolean newsletterStatus) {
        List<ConsentItem> consentItemList = buildConsentServiceParams(gigyaUser, mailingStatus, newsletterStatus);
        // updateConsent only enqueues the request, so navigation happens whether or not the
        // request later succeeds; a failure shows up only as a toast.
        updateConsentService.updateConsent(gigyaUser.getUserID(), consentItemList);
        screen.navigateToMainActivity();
        screen.exitFromRgpdActivity();
    }

    /**
     * Items go in a fixed order that becomes the JSON key order, and all are marked ready, so all
     * five keys are sent. Terms is hard-coded true. For example, mailing true and newsletter false
     * give allowMailing true, allowNewsletter false and terms true, followed by signature and
     * timestamp.
     */
    private List<ConsentItem> buildConsentServiceParams(GigyaUser gigyaUser, boolean mailingStatus, boolean newsletterStatus) {
        ConsentItem<Boolean> mailingItem = new ConsentItem<>(ConsentItem.ConsentType.ALLOW_MAILING, mailingStatus, true);
        ConsentItem<Boolean> newsletterItem = new ConsentItem<>(ConsentItem.ConsentType.ALLOW_NEWSLETTER, newsletterStatus, true);
        ConsentItem<Boolean> termsItem = new ConsentItem<>(ConsentItem.ConsentType.TERMS, true, true);

        ConsentItem<String> signatureItem = new ConsentItem<>(ConsentItem.ConsentType.SIGNATURE_UID, gigyaUser.getSignatureUid(), true);
        // Raw type, so whatever type getSignatureTimestamp returns is accepted; getJsonStatus
        // quotes it only if it is a String.
        ConsentItem timestampItem = new ConsentItem<>(ConsentItem.ConsentType.SIGNATURE_TIMESTAMP, gigyaUser.getSignatureTimestamp(), true);

        List<ConsentItem> consentItemList = new ArrayList<>();
        consentItemList.add(mailingItem);
        consentItemList.add(newsletterItem);
        consentItemList.add(termsItem);
        consentItemList.add(signatureItem);
        consentItemList.add(timestampItem);

        return consentItemList;
    }

    public void ignoreConsentWindow() {
        screen.exitFromRgpdActivity();
    }

    public void updateConsentWithNoTermsSelected() {
        screen.showIgnoredConsentDialog();
    }
}
