/*
 * Sets the user's consent in the Didomi SDK and checks that each vendor singleton reports disabled
 * for exactly the refused ids. It then starts the app and searches Robolectric's captured log to
 * see which trackers began. The after-method agrees all four ids again, because the SDK keeps its
 * state between tests.
 */
package com.cyneza.didomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.adobe.mobile.Config;
import com.cyneza.didomi.vendors.BluekaiVendor;
import com.cyneza.didomi.vendors.ComscoreVendor;
import com.cyneza.didomi.vendors.GoogleVendor;
import com.cyneza.didomi.vendors.OmnitureVendor;
import com.meltenex.bcubeappcore.bkmlog.BKMLog;

import es.veldevik.gh14.AppHarness;

import io.didomi.sdk.Didomi;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The consent the user gives in Didomi's notice reaches the vendors through DidomiManager and gates the trackers. */
@RunWith(RobolectricTestRunner.class)
public class DidomiManagerTest {

    /**
     * Builds the id sets given to setUserConsentStatus; a repeated id collapses to one.
     */
    private static Set<String> ids(String... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    /** The consent and Adobe SDKs outlive the test's Application: give the vendors their consent back, quiet Adobe. */
    @After
    public void agreeAgain() {
        Config.setDebugLogging(false);
        // The last two arguments are the agreed and refused vendor sets: every vendor id this test
        // uses is agreed and none is refused; purposes are left null.
        Didomi.getInstance().setUserConsentStatus(null, null, ids("c:omniture", "c:bluekai", "77", "google"), null);
    }

    /**
     * True if any log entry captured during the test has exactly this tag and a message containing
     * the text.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag) && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void refusedVendorsAreRecordedAndTheirTrackersLeftOutAtStart() throws Exception {
        // Both debug switches put the trackers' activity into the captured log. Without them, the
        // absence checks at the end would pass even if the trackers ran.
        BKMLog.printLogs = true;
        Config.setDebugLogging(true);
        Context app = RuntimeEnvironment.getApplication();

        // the user's answer to the consent notice: Adobe (Omniture), BlueKai and Google refused, comScore agreed
        Didomi.getInstance().setUserConsentStatus(null, null, ids("77"), ids("c:omniture", "c:bluekai", "google"));

        // The vendor order is Omniture, BlueKai, Google, comScore. Only comScore's id "77" was
        // agreed, so only it stays enabled.
        assertEquals(Arrays.asList(true, true, true, false), Arrays.asList(OmnitureVendor.getInstance().isDisabled(app),
                BluekaiVendor.getInstance().isDisabled(app), GoogleVendor.getInstance().isDisabled(app),
                ComscoreVendor.getInstance().isDisabled(app)));

        // The app starts only after consent is set, so the trackers are set up with the refusals
        // already in place.
        AppHarness.start();

        assertTrue(logged("[DEBUG]", "Comscore track - App Start"));
        assertFalse(logged("[DEBUG]", "Adobe track"));
        assertFalse(logged("ADBMobile", "Analytics - Request Queued"));
        assertFalse(logged("[DEBUG]", "BlueKai configured"));
    }
}
