/*
 * Covers sign-in at start under the "signin" backend variant, signing accounts into the Gigya SDK
 * through GSAPI.signInForTest and reading the screen through AppHarness. Each case builds an
 * account with account(), chosen by a creation time before or after RGPD and by whether a policy
 * version is present. It then checks whether the splash keeps its login text, whether the home's
 * live button appears, whether RgpdActivity starts, or whether ShadowOkHttpClient recorded a
 * consent POST. Recorded requests are cleared before each test and the sign-in singletons after
 * it.
 */
package com.cyneza.gigya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cyneza.mainlib.MainActivity;
import com.cyneza.rgpd.RgpdActivity;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;
import com.veldevik.ssogigya.GigyaManager;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.ShadowOkHttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Sign-in at start (backend variant "signin" turns it on) and the branches of GigyaHelper.onLogin. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Visible texts as AppHarness formats them: view type, #id, then the text.
     */
    public static final String LOGIN_TEXT = "TextView #splash_login_textview: Iniciar sesión";
    public static final String HOME_TEXT = "TextView #live_button_text: Directo";
    public static final String CONSENT_HOST = "www.tvportal.example";

    /** An account as Gigya answers it: created at createdMillis, with its privacy policy version (or none). */
    public static GSObject account(long createdMillis, String policy) throws Exception {
        // UID, signature, timestamp and the mailing/newsletter flags are fixed; the consent POST
        // below carries exactly these values. A null policy leaves out the
        // privacyPolicyCurrentVersion key altogether rather than writing null.
        return new GSObject("{\"UID\":\"u1\",\"UIDSignature\":\"sig1\",\"signatureTimestamp\":\"1600000000\","
                + "\"createdTimestamp\":\"" + createdMillis + "\",\"profile\":{\"gender\":\"f\",\"age\":\"30\"},"
                + "\"data\":{\"allowMailing\":true,\"allowNewsletter\":false"
                + (policy == null ? "" : ",\"privacyPolicyCurrentVersion\":\"" + policy + "\"") + "}}");
    }

    /**
     * Creation times in milliseconds, passed to account() as createdTimestamp to build accounts on
     * either side of RGPD.
     */
    public static final long BEFORE_RGPD = 1500000000000L;
    public static final long AFTER_RGPD = 1600000000000L;

    @Before
    public void clearRequests() {
        ShadowOkHttpClient.clear();
    }

    @After
    public void tearDown() {
        signOut();
    }

    /** The sign-in singletons outlive a test's Application: sign out and let the app make them anew. */
    public static void signOut() {
        // Observers are removed and the static helper is cleared only when a helper exists, so the
        // next app start builds a new one.
        if (GigyaHelper.instance != null) {
            GigyaManager.getInstance(null, null, null, null).removeAllObservers();
            GigyaHelper.instance = null;
        }
        // The SDK logout runs every time, and idling lets the callbacks it posts finish before the
        // next start.
        GSAPI.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app with sign-in turned on and nobody signed in. */
    public static ActivityController<MainActivity> startWithSignIn() throws Exception {
        signOut();
        return AppHarness.start("signin");
    }

    public static ActivityController<MainActivity> signIn(GSObject account) throws Exception {
        ActivityController<MainActivity> controller = startWithSignIn();
        // The account signs in after the app is up, so the login handling runs while MainActivity
        // exists; settle lets it finish.
        GSAPI.signInForTest(account);
        AppHarness.settle(controller.get());
        return controller;
    }

    @Test
    public void withoutAccountTheSplashOffersLoginAndTheHomeWaits() throws Exception {
        ActivityController<MainActivity> controller = startWithSignIn();

        // The login text is the only visible text, so none of the home has been laid out.
        assertEquals(Collections.singletonList(LOGIN_TEXT), AppHarness.visibleTexts(controller.get()));
    }

    @Test
    public void accountStillSignedInFromBeforeIsLoggedInAutomaticallyAtStart() throws Exception {
        signOut();
        // Unlike signIn, the account is signed in before the app starts, so the start finds an
        // existing session.
        GSAPI.signInForTest(account(AFTER_RGPD, "v1"));
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<MainActivity> controller = AppHarness.start("signin");

        List<String> texts = AppHarness.visibleTexts(controller.get());
        assertTrue(texts.toString(), texts.contains(HOME_TEXT));
        assertFalse(texts.contains(LOGIN_TEXT));
    }

    @Test
    public void accountFromBeforeRgpdWithPolicyDeniedOpensTheRgpdScreen() throws Exception {
        ActivityController<MainActivity> controller = signIn(account(BEFORE_RGPD, null));

        // An account from before RGPD without a policy version starts RgpdActivity, and the splash
        // still offers login.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(RgpdActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppHarness.visibleTexts(controller.get()).contains(LOGIN_TEXT));
    }

    @Test
    public void accountFromBeforeRgpdWithPolicyAcceptedReachesTheHome() throws Exception {
        // An old account with a policy version reaches the home, starts no other activity and
        // posts no consent.
        ActivityController<MainActivity> controller = signIn(account(BEFORE_RGPD, "v1"));

        List<String> texts = AppHarness.visibleTexts(controller.get());
        assertTrue(texts.toString(), texts.contains(HOME_TEXT));
        assertFalse(texts.contains(LOGIN_TEXT));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals(0, ShadowOkHttpClient.sentTo(CONSENT_HOST).size());
    }

    @Test
    public void accountFromAfterRgpdWithPolicyDeniedSendsItsConsentAndReachesTheHome() throws Exception {
        // An account from after RGPD without a policy version reaches the home and posts its
        // consent once. The path ends in its UID u1; the body holds its mailing and newsletter
        // flags, terms true, and the signature and timestamp taken from UIDSignature and
        // signatureTimestamp.
        ActivityController<MainActivity> controller = signIn(account(AFTER_RGPD, null));

        assertTrue(AppHarness.visibleTexts(controller.get()).contains(HOME_TEXT));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertEquals(Collections.singletonList("POST https://www.tvportal.example/amd/user/policy/u1 "
                        + "{\"allowMailing\":true,\"allowNewsletter\":false,\"terms\":true,\"signature\":\"sig1\",\"timestamp\":\"1600000000\"}"),
                ShadowOkHttpClient.sentTo(CONSENT_HOST));
    }

    @Test
    public void consentChangedInTheProfileIsReportedWithNoObserverRegistered() throws Exception {
        signOut();
        // The manager is made from the application context without starting the app, and its
        // observers are cleared so that only the listener below can report.
        GigyaManager manager = GigyaManager.getInstance(RuntimeEnvironment.getApplication(), null, null, null);
        manager.removeAllObservers();
        // With the old values at false and false, the account's mailing true counts as a change,
        // and the listener receives both current values.
        manager.updateOldMailing(false);
        manager.updateOldNewsletter(false);
        List<String> changes = new ArrayList<>();
        manager.setOnRpgdUpdateListener((mailing, newsletter) -> changes.add("mailing " + mailing + ", newsletter " + newsletter));
        GSAPI.signInForTest(account(AFTER_RGPD, "v1"));

        manager.showProfileView();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[mailing true, newsletter false]", changes.toString());
    }

    @Test
    public void aSignedInUserOpeningTheAppAgainReachesTheHome() throws Exception {
        // The first activity goes through pause, stop and destroy with no signOut in between, so
        // the session stays in the SDK for the second start.
        signIn(account(AFTER_RGPD, "v1")).pause().stop().destroy();

        ActivityController<MainActivity> again = AppHarness.start("signin");

        List<String> texts = AppHarness.visibleTexts(again.get());
        assertTrue(texts.toString(), texts.contains(HOME_TEXT));
        assertFalse(texts.contains(LOGIN_TEXT));
    }
}
