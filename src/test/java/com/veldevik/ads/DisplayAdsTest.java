/*
 * Starts the whole app through AppHarness and checks which banner and interstitial ad units it
 * requests, using the loads that AdLoads records. The home screen and the news section are
 * checked, along with a configuration whose blacklist covers the banners and so requests none.
 * AdLoads is cleared before each test and again before navigating, so every assertion sees only
 * the loads made since.
 */
package com.veldevik.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.cyneza.beans.MenuItem;
import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import es.veldevik.gh14.AdLoads;
import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The display ads MainActivity asks Google's ads SDK for, per section, from the stored ads documents. */
@RunWith(RobolectricTestRunner.class)
public class DisplayAdsTest {

    @Before
    public void forgetLoads() {
        AdLoads.clear();
    }

    @Test
    public void homeAsksForTheBannerThenTheInterstitialAndTheNewsSectionForItsOwnBanner() throws Exception {
        ActivityController<MainActivity> controller = AppHarness.start();

        // Starting the app alone triggers exactly one request: the home banner at the top
        // position.
        assertEquals("[/1234/gh14/app/portada pos=top]", AdLoads.all().toString());
        ViewGroup slot = controller.get().findViewById(R.id.publisherAdView);
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals("/1234/gh14/app/portada", ((PublisherAdView) slot.getChildAt(0)).getAdUnitId());

        // no ad server answers: the SDK reports the banner failed, the app asks for the next ad, the home interstitial
        AdLoads.all().get(0).listener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL);
        assertEquals("/1234/gh14/app/intersticial pos=inter", AdLoads.all().get(1).toString());

        AdLoads.clear();
        // Finds the news entry by its qualified name among the mobile microsite's top-level menu
        // items, and navigates once for each match.
        for (MenuItem item : ApplicationManager.getInstance().getDataManager().getMicroSite(false).menu.navigationChilds) {
            if (item.nameQualified.equals("Noticias#mobile")) {
                ApplicationManager.getInstance().navigate(item);
            }
        }
        AppHarness.settle(controller.get());
        // The news section replaces the home banner with its own top banner, and nothing else is
        // requested.
        assertEquals("[/1234/gh14/app/noticias pos=top]", AdLoads.all().toString());
    }

    @Test
    public void bannersOnTheConfigsBlackListAskForNone() throws Exception {
        ActivityController<MainActivity> controller = AppHarness.start("ads-blocked");

        // The live button's text shows that the app did start, so zero loads comes from the
        // blacklist and not from a failed launch.
        assertTrue(AppHarness.visibleTexts(controller.get()).contains("TextView #live_button_text: Directo"));
        assertEquals(0, AdLoads.all().size());
        assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.publisherAdView)).getChildCount());
    }
}
