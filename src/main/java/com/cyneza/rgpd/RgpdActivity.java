/*
 * Consent screen that asks the user to answer two yes/no switches, mailing and newsletter, before
 * consent is sent. Each switch listener records the answer and marks that switch as answered. The
 * consent button then either passes both answers and the current user to RgpdPresenter, or, if
 * either switch is unanswered, has the presenter show a dialog that shakes the unanswered
 * switches. The presenter calls back through RgpdScreen to close this screen or to start main
 * navigation.
 */
package com.cyneza.rgpd;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.cyneza.gigya.GigyaHelper;
import com.cyneza.managers.ApplicationManager;
import com.veldevik.ssogigya.GigyaUser;

import es.veldevik.gh14.R;

public class RgpdActivity extends AppCompatActivity implements RgpdScreen {

    private static final String TAG = "tag:rgpdactivity";

    private RgpdPresenter presenter;

    private Button closeButton;
    private Button consentButton;

    private SwitchRgpdView mailingSwitchView;
    private SwitchRgpdView newsletterSwitchView;

    /**
     * The chosen answers; each means something only once the matching selected flag below is true,
     * since all four fields start false.
     */
    private boolean mailingStatus;
    private boolean newsletterStatus;

    /**
     * Set true by either Yes or No and never reset, so an answered switch stays answered. These
     * fields are not saved in a Bundle, so a recreated activity starts with both switches
     * unanswered.
     */
    private boolean isMailingButtonSelected;
    private boolean isNewsletterButtonSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rgpd);

        // The layout supplies its own close button, so the action bar is hidden whenever the theme
        // provides one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // The listeners touch the presenter only when clicked, which happens after onCreate
        // completes, so binding views before setupPresenter leaves no null presenter at click
        // time.
        bindViews();
        setupPresenter();
    }

    private void bindViews() {
        closeButton = findViewById(R.id.close_button_rgpd);
        listenCloseButtonClicks();

        consentButton = findViewById(R.id.update_consent_rgpd);
        listenConsentButtonClicks();

        mailingSwitchView = findViewById(R.id.top_switch_rgpd);
        // setText relies on the switch having been inflated from XML, because its TextView is
        // bound in onFinishInflate.
        mailingSwitchView.setText(getResources().getString(R.string.rgpd_switch_description_mailing));
        listenMailingSwitchClicks();

        newsletterSwitchView = findViewById(R.id.bottom_switch_rgpd);
        newsletterSwitchView.setText(getResources().getString(R.string.rgpd_switch_description_newsletter));
        listenNewsletterSwitchClicks();

        TextView legalAdviceTextView = findViewById(R.id.legal_advice_text);
        // LinkMovementMethod makes the links in the legal text respond to taps.
        legalAdviceTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupPresenter() {
        // Each activity instance gets its own service and presenter; the presenter calls back into
        // this screen through RgpdScreen.
        UpdateConsentService updateConsentService = new UpdateConsentService();
        presenter = new RgpdPresenter(updateConsentService);
        presenter.bind(this);
    }

    private void listenCloseButtonClicks() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.ignoreConsentWindow();
            }
        });
    }

    private void listenConsentButtonClicks() {
        consentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, mailing answered No with newsletter unanswered goes to the dialog
                // branch, while answering both, even both No, goes to updateConsentTerms.
                if (termsHaveBeenSelected()) {
                    // The user is read at click time; the presenter takes its user ID, signature
                    // UID and signature timestamp.
                    GigyaUser gigyaUser = GigyaHelper.getInstance().getGigyaUser();
                    presenter.updateConsentTerms(gigyaUser, mailingStatus, newsletterStatus);
                } else {
                    presenter.updateConsentWithNoTermsSelected();
                }
            }
        });
    }

    private boolean termsHaveBeenSelected() {
        // True only when both switches have been answered, whatever the answers are.
        return isMailingButtonSelected && isNewsletterButtonSelected;
    }

    @Override
    public void showIgnoredConsentDialog() {
        String ignoredDialogTitle = getResources().getString(R.string.rgpd_dialog_title);
        String ignoredDialogAccept = getResources().getString(R.string.rgpd_dialog_accept);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(ignoredDialogTitle)
                .setPositiveButton(ignoredDialogAccept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // Only switches that are still unanswered shake, which points the user at
                        // what is missing.
                        if (!isMailingButtonSelected) {
                            mailingSwitchView.shakeAnimation();
                        }
                        if (!isNewsletterButtonSelected) {
                            newsletterSwitchView.shakeAnimation();
                        }
                    }
                });

        AlertDialog ignoredDialog = builder.create();
        ignoredDialog.show();
    }

    @Override
    public void exitFromRgpdActivity() {
        // For a full update, the presenter calls navigateToMainActivity first and then this; the
        // close button calls only this.
        finish();
    }

    @Override
    public void navigateToMainActivity() {
        // Main navigation is handed to ApplicationManager instead of being started from this
        // activity.
        ApplicationManager.getInstance().executeFirstNavigation();
    }

    private void listenMailingSwitchClicks() {
        mailingSwitchView.setOnSwitchRgpdEventListener(new SwitchRgpdView.OnSwitchRgpdEventListener() {
            @Override
            public void onYesButtonClicked() {
                mailingStatus = true;
                isMailingButtonSelected = true;
            }

            @Override
            public void onNoButtonClicked() {
                // No still counts as an answer; only the stored status differs from Yes.
                mailingStatus = false;
                isMailingButtonSelected = true;
            }
        });
    }

    private void listenNewsletterSwitchClicks() {
        newsletterSwitchView.setOnSwitchRgpdEventListener(new SwitchRgpdView.OnSwitchRgpdEventListener() {
            @Override
            public void onYesButtonClicked() {
                newsletterStatus = true;
                isNewsletterButtonSelected = true;
            }

            @Override
            public void onNoButtonClicked() {
                newsletterStatus = false;
                isNewsletterButtonSelected = true;
            }
        });
    }

}
