/*
 * Wraps the Gigya SSO manager as an app-wide helper. The constructor builds the manager from the
 * configured API key, a fixed API domain and a fixed source id, then registers this object as its
 * observer and RGPD update listener. Login requests go through the manager, and its onLogin
 * callback stores the user and handles any pending push intent. It then routes either to the RGPD
 * screen or to the first navigation, depending on when the user registered and whether the policy
 * was denied. Consent changes go to UpdateConsentService as a list of five items.
 */
package com.cyneza.gigya;

import android.content.Intent;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.event.GSDialogListener;
import com.cyneza.beans.MicroSite;
import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.notifications.AccengagePushManager;
import com.cyneza.rgpd.ConsentItem;
import com.cyneza.rgpd.UpdateConsentService;
import com.cyneza.settings.Configuration;
import com.veldevik.ssogigya.GigyaManager;
import com.veldevik.ssogigya.GigyaObserver;
import com.veldevik.ssogigya.GigyaUser;
import com.veldevik.ssogigya.OnLoginComplete;

import java.util.ArrayList;
import java.util.List;

public class GigyaHelper implements GigyaObserver, GigyaManager.OnRpgdUpdateListener {

  private static final String REG_SOURCE_ID = "153";
  private static final String GIGYA_API_DOMAIN = "eu1.gigya.com";
  private static final String TAG = "GigyaHelper";

  private GigyaManager gigyaManager;

  private ApplicationManager applicationManager;

  private GigyaUser user;

  /**
   * Keeps launchUILogin from opening the login screen twice. It is cleared on dialog dismiss,
   * login, logout and resetLoginViewStatus.
   */
  private boolean loginViewOpened;

  /**
   * Push intent stored by setIntent. It is handled once on the next login and then dropped.
   */
  private Intent intent;

  protected static GigyaHelper instance;

  public static GigyaHelper getInstance() {
    if (instance == null) {
      instance = new GigyaHelper();
    }
    return instance;
  }

  /**
   * ApplicationManager and Configuration must be ready first, since this reads the app context and
   * the Gigya API key. The dismiss listener reopens the gate whether or not the dialog was
   * cancelled.
   */
  public GigyaHelper() {
    loginViewOpened = false;
    applicationManager = ApplicationManager.getInstance();
    String gigyaApiKey = Configuration.getInstance().getGigyaApiKey();
    gigyaManager = GigyaManager.getInstance(applicationManager.getApplicationContext(),
        gigyaApiKey, GIGYA_API_DOMAIN, REG_SOURCE_ID);
    gigyaManager.setOnRpgdUpdateListener(this);
    gigyaManager.addObserver(this);
    gigyaManager.setLoginScreenDialogListener(new GSDialogListener() {
      @Override
      public void onDismiss(boolean cancelled, GSObject gsObject) {
        loginViewOpened = false;
      }
    });
  }

  public void launchUILogin() {
    launchUILogin(null);
  }

  /**
   * While the screen is marked open the call is ignored and the callback never runs. It differs
   * from autoLogin only in passing true rather than false.
   */
  public void launchUILogin(final OnLoginComplete callback) {
    if (!loginViewOpened) {
      loginViewOpened = true;
      gigyaManager.autoLogin(true, callback);
    }
  }

  public void autoLogin(final OnLoginComplete callback) {
    gigyaManager.autoLogin(false, callback);
  }

  /**
   * Replaces the stored user only when the error code is 0 and the data parses. Otherwise
   * callback.error runs and the old user stays. The callback must not be null.
   */
  public void refreshUser(final OnLoginComplete callback) {
    gigyaManager.getUserInfo((callId, response, context) -> {
      if (response.getErrorCode() == 0) {
        try {
          user = new GigyaUser(response.getData());
          callback.success(user);
        } catch (Exception e) {
          e.printStackTrace();
          callback.error();
        }
      } else {
        callback.error();
      }
    });
  }

  public void launchUIProfile() {
    gigyaManager.showProfileView();
  }

  /**
   * Gives true only when registration is not skipped and the microsite exists and enables SSO. A
   * null microsite gives false.
   */
  public boolean activateGigya() {
    MicroSite microSite = applicationManager.getDataManager().getMicroSite(false);
    return (!Configuration.getInstance().getSkipRegister() && microSite != null
        && microSite.activateSSO());
  }

  public GigyaUser getGigyaUser() {
    return user;
  }

  /**
   * Order matters: store the user and reopen the gate, sync the old mailing and newsletter flags,
   * handle any pending push intent, then navigate. The intent is set to null so a later login does
   * not handle it again.
   */
  @Override
  public void onLogin(GigyaUser user) {
    this.user = user;
    loginViewOpened = false;
    gigyaManager.updateOldMailing(user.allowMailing());
    gigyaManager.updateOldNewsletter(user.allowNewsletter());
    if (intent != null) {
      AccengagePushManager accengagePushManager = new AccengagePushManager(intent);
      accengagePushManager.handleNotification();
      intent = null;
    }
    if (user.isUserRegisteredBeforeRGPD()) {
      manageRegisterBeforeRGPD();
    } else {
      manageRegisterAfterRGPD();
    }
  }

  /**
   * Users who registered before RGPD and denied the policy go to the RGPD screen instead of the
   * first navigation.
   */
  private void manageRegisterBeforeRGPD() {
    if (user.isPrivatePolicyDenied()) {
      navigateToRgpdActivity();
    } else {
      navigateToMainActivity();
    }
  }

  /**
   * Casts the main activity to MainActivity, so any other activity type throws ClassCastException.
   */
  private void navigateToRgpdActivity() {
    ((MainActivity) (applicationManager.getMainActivity())).navigateToRGPDActivity();
  }

  private void navigateToMainActivity() {
    applicationManager.executeFirstNavigation();
  }

  /**
   * Users who registered after RGPD get a consent update if they denied the policy, and go to the
   * first navigation either way.
   */
  private void manageRegisterAfterRGPD() {
    if (user.isPrivatePolicyDenied()) {
      updateConsentService(user);
    }
    navigateToMainActivity();
  }

  private void updateConsentService(GigyaUser user) {
    new UpdateConsentService().updateConsent(user.getUserID(), buildConsentServiceParams(user));
  }

  /**
   * Builds five items in fixed order: mailing, newsletter, terms (always true), signature uid and
   * timestamp, each with true as its third argument.
   */
  private List<ConsentItem> buildConsentServiceParams(GigyaUser user) {
    ConsentItem allowMailingData = new ConsentItem<>("allowMailing",
        user.allowMailing(), true);
    ConsentItem allowNewsletterData = new ConsentItem<>("allowNewsletter",
        user.allowNewsletter(), true);
    ConsentItem allowTermsData = new ConsentItem<>("terms", true, true);
    ConsentItem allowSignatureData = new ConsentItem<>("signature",
        user.getSignatureUid(), true);
    ConsentItem allowTimestampData = new ConsentItem<>("timestamp",
        user.getSignatureTimestamp(), true);
    List<ConsentItem> consentList = new ArrayList<>();
    consentList.add(allowMailingData);
    consentList.add(allowNewsletterData);
    consentList.add(allowTermsData);
    consentList.add(allowSignatureData);
    consentList.add(allowTimestampData);
    return consentList;
  }

  public void setIntent(Intent intent) {
    this.intent = intent;
  }

  /**
   * After this, getGigyaUser returns null until the next login or refresh.
   */
  @Override
  public void onLogout() {
    user = null;
    loginViewOpened = false;
    ApplicationManager.getInstance().launchLoginView();
  }

  public void resetLoginViewStatus() {
    loginViewOpened = false;
  }

  @Override
  public void onRefresh(GigyaUser gigyaUser) {

  }

  public void logout() {
    gigyaManager.logout();
  }

  /**
   * Sends the same five items as buildConsentServiceParams, except that mailing and newsletter
   * come from the arguments. Signature, timestamp and user id are read from the stored user, so a
   * user must have been set by login or refresh first.
   */
  @Override
  public void onRpgdTermsChanged(final boolean allowMailing, final boolean allowNewsletter) {
    ConsentItem allowMailingData = new ConsentItem<>("allowMailing", allowMailing,
        true);
    ConsentItem allowNewsletterData = new ConsentItem<>("allowNewsletter",
        allowNewsletter, true);
    ConsentItem allowTermsData = new ConsentItem<>("terms", true, true);
    ConsentItem allowSignatureData = new ConsentItem<>("signature",
        user.getSignatureUid(), true);

    ConsentItem allowTimestampData = new ConsentItem<>("timestamp",
        user.getSignatureTimestamp(), true);
    List<ConsentItem> consentList = new ArrayList<>();
    consentList.add(allowMailingData);
    consentList.add(allowNewsletterData);
    consentList.add(allowTermsData);
    consentList.add(allowSignatureData);
    consentList.add(allowTimestampData);
    new UpdateConsentService().updateConsent(user.getUserID(), consentList);
  }
}
