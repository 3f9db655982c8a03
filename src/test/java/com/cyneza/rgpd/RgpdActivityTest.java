/*
 * Signs in with an account registered before RGPD, opens the RGPD activity from the intent that
 * sign-in started, and drives its two yes/no switches, its update button and its close button.
 * ShadowOkHttpClient records the requests, which are read per host. Each test therefore clears
 * them first and then checks exactly what reached the consent host. Signing out in tearDown keeps
 * the next test from starting signed in.
 */
package com.cyneza.rgpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.cyneza.gigya.SignInTest;
import com.cyneza.mainlib.MainActivity;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.ShadowOkHttpClient;
import es.veldevik.gh14.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The RGPD screen a user registered before RGPD, with the privacy policy denied, is sent to on sign-in. */
@RunWith(RobolectricTestRunner.class)
public class RgpdActivityTest {

    /**
     * Both fields are rebuilt before each test, so no screen or controller carries over from one
     * test to the next.
     */
    private ActivityController<MainActivity> main;
    private RgpdActivity rgpd;

    @Before
    public void openRgpdScreen() throws Exception {
        ShadowOkHttpClient.clear();
        main = SignInTest.signIn(SignInTest.account(SignInTest.BEFORE_RGPD, null));
        rgpd = Robolectric.buildActivity(RgpdActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        SignInTest.signOut();
    }

    private void answer(int switchId, int buttonId) {
        // Both switches use the same yes and no button ids, so the button is searched inside the
        // given switch to reach the right one.
        rgpd.findViewById(switchId).findViewById(buttonId).performClick();
    }

    @Test
    public void switchesAndUpdatePostTheConsentAndReturnToTheHome() throws Exception {
        answer(R.id.top_switch_rgpd, R.id.no_button_switch_rgpd);
        answer(R.id.bottom_switch_rgpd, R.id.yes_button_switch_rgpd);
        rgpd.findViewById(R.id.update_consent_rgpd).performClick();
        AppHarness.settle(main.get());

        // The body follows the answers: the top switch's no gives allowMailing false, the bottom
        // switch's yes gives allowNewsletter true, and terms, signature and timestamp are sent
        // with them.
        assertEquals(Collections.singletonList("POST https://www.tvportal.example/amd/user/policy/u1 "
                        + "{\"allowMailing\":false,\"allowNewsletter\":true,\"terms\":true,\"signature\":\"sig1\",\"timestamp\":\"1600000000\"}"),
                ShadowOkHttpClient.sentTo(SignInTest.CONSENT_HOST));
        // The screen finishes and the home shows before the POST's outcome is known; the failure
        // is only reported later, through a toast.
        assertTrue(rgpd.isFinishing());
        assertTrue(AppHarness.visibleTexts(main.get()).contains(SignInTest.HOME_TEXT));

        // The consent host can't be reached from here: the user is told that the choice was not saved.
        AppHarness.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 30_000);
        assertEquals(rgpd.getString(R.string.rgpd_update_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateWithoutBothAnswersAsksAgainAndCloseSendsNothing() throws Exception {
        answer(R.id.top_switch_rgpd, R.id.yes_button_switch_rgpd);
        rgpd.findViewById(R.id.update_consent_rgpd).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With one switch unanswered, update shows a dialog and keeps the screen open instead of
        // posting.
        assertFalse(rgpd.isFinishing());

        rgpd.findViewById(R.id.close_button_rgpd).performClick();
        assertTrue(rgpd.isFinishing());
        // Close finishes the screen without sending anything to the consent host.
        assertEquals(0, ShadowOkHttpClient.sentTo(SignInTest.CONSENT_HOST).size());
    }
}
