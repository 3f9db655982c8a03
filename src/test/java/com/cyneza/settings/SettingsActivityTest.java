/*
 * Signs in with an account registered after RGPD and picks the settings entry from the micro
 * site's menu children. Navigating to it must start the settings activity, which shows its two
 * texts and opens the RGPD activity from its privacy entry. Signing out in tearDown undoes the
 * sign-in.
 */
package com.cyneza.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyneza.beans.MenuItem;
import com.cyneza.gigya.SignInTest;
import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.rgpd.RgpdActivity;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The menu item with layout 9000 opens the settings screen, whose privacy entry opens the RGPD screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void tearDown() {
        SignInTest.signOut();
    }

    @Test
    public void settingsMenuItemOpensTheSettingsScreenWithTheAccountsPrivacy() throws Exception {
        ActivityController<MainActivity> controller = SignInTest.signIn(SignInTest.account(SignInTest.AFTER_RGPD, "v1"));
        MenuItem settings = null;
        // The loop has no break, so if several items match, the last one is used. If none matches,
        // settings stays null and navigate receives null.
        for (MenuItem item : ApplicationManager.getInstance().getDataManager().getMicroSite(false).menu.navigationChilds) {
            if ("9000".equals(item.layoutId) && item.nameQualified.endsWith("#mobile")) {
                settings = item;
            }
        }

        ApplicationManager.getInstance().navigate(settings);

        // The settings screen is built from the intent navigate started, read off the main
        // activity's shadow.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        // All visible texts are compared as one string, so an extra visible text or a change of
        // order fails the test.
        assertEquals("[TextView #settings_title: Ajustes, TextView #settings_privacy: Privacidad]", AppHarness.visibleTexts(screen).toString());
        screen.findViewById(R.id.settings_privacy).performClick();
        assertEquals(RgpdActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
