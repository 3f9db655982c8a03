/*
 * Checks which ad creatives AdsManager picks for a section from ads documents, either read from
 * the stub backend's stored JSON or built inline. Each test builds managers through the manager
 * helper, flagged as phone or tablet and fed a section document and an optional live document. It
 * then asks for the display or video ads of a navigation id and compares the creatives by name.
 * One test runs showDisplayAds into a layout and reads the requests that AdLoads recorded.
 */
package com.veldevik.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;
import android.widget.RelativeLayout;

import com.veldevik.ads.model.Ad;
import com.veldevik.ads.model.DisplayAd;
import com.veldevik.ads.model.VideoAd;

import es.veldevik.gh14.AdLoads;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ads document rules AdsManager applies (through AdsBuilder and AdsProvider): which creatives a section gets. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    private static AdsManager manager(boolean tablet, String sectionAds, String liveAds) {
        // The third argument is false here; the non-personalised test builds its manager with it
        // set to true.
        AdsManager manager = new AdsManager(5000, false, false);
        manager.setIsTablet(tablet);
        // The boolean selects the document: false for the section ads, true for the live ads.
        // Either document may be null.
        manager.setAdsData(sectionAds, false);
        manager.setAdsData(liveAds, true);
        return manager;
    }

    private static String stored(String name) throws Exception {
        // The path is relative to the working directory, so these tests must run from the module
        // root.
        return new String(Files.readAllBytes(Paths.get("stubs/backend/data/mdswebservice", name)), StandardCharsets.UTF_8);
    }

    /** Each creative as its page name (display) or category (video). */
    private static List<String> names(List<? extends Ad> ads) {
        List<String> names = new ArrayList<>();
        for (Ad ad : ads) {
            // Any ad that is not a DisplayAd is cast to VideoAd, so another Ad kind would throw
            // ClassCastException.
            names.add(ad instanceof DisplayAd ? ((DisplayAd) ad).getPageName() : ((VideoAd) ad).getCategory());
        }
        return names;
    }

    @Test
    public void sectionGetsItsGroupsCreativesForTheDeviceElseTheDefaultOnes() throws Exception {
        AdsManager phone = manager(false, stored("mobileads.json"), stored("mobileads-live.json"));
        AdsManager tablet = manager(true, stored("mobileads.json"), stored("mobileads-live.json"));

        // On a phone, section 64902 gets its group's own banner, while a tablet falls back to the
        // default pair and so does section 64901 on a phone. A null section yields an empty list,
        // and the live flag picks the live document's video creative.
        assertEquals("[/1234/gh14/app/noticias]", names(phone.getDisplayAds("64902")).toString());
        assertEquals("[/1234/gh14/app/portada, /1234/gh14/app/intersticial]", names(tablet.getDisplayAds("64902")).toString());
        assertEquals("[/1234/gh14/app/portada, /1234/gh14/app/intersticial]", names(phone.getDisplayAds("64901")).toString());
        assertEquals("[]", names(phone.getDisplayAds(null)).toString());
        assertEquals("[gh14/videos]", names(phone.getVideoAds("64902", false)).toString());
        assertEquals("[gh14/directo]", names(phone.getVideoAds("64902", true)).toString());
    }

    @Test
    public void parentCreativesWithoutPropagationAndInvalidOnesAreLeftOut() {
        String banner = "{\"adsType\":\"realmedia\",\"SO\":\"all\",\"device\":\"all\",\"domain\":\"/1\",\"position\":\"pos:top\",\"type\":\"banner\"";
        // Section 1's group is keyed "nav_1" and turns propagation off. Child 2 has an empty ads
        // list, and child 3's only banner lacks a pageName.
        String ads = "{\"default\":{\"ads\":[" + banner + ",\"pageName\":\"/1/default\"}]},"
                + "\"nav_1\":{\"ads\":[" + banner + ",\"pageName\":\"/1/one\",\"propagation\":\"false\"}]},"
                + "\"2\":{\"parentNavigationId\":\"1\",\"ads\":[]},"
                + "\"3\":{\"parentNavigationId\":\"1\",\"ads\":[" + banner + "}]}}";
        AdsManager phone = manager(false, ads, null);

        // The nav_-prefixed group is found for section 1.
        assertEquals("[/1/one]", names(phone.getDisplayAds("1")).toString());
        // With propagation off, children of section 1 do not inherit its creative and fall back to
        // the defaults.
        assertEquals("[/1/default]", names(phone.getDisplayAds("2")).toString());
        // A banner with no pageName is dropped, so section 3 also ends up with the defaults.
        assertEquals("[/1/default]", names(phone.getDisplayAds("3")).toString());
        // With no live document there are no live video ads, and the call returns an empty list
        // rather than failing.
        assertEquals("[]", names(phone.getVideoAds("1", true)).toString());
    }

    @Test
    public void withGoogleRefusedTheBannerAsksForNonPersonalisedAds() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The device gets a fixed ANDROID_ID before any ad request is built.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        RelativeLayout slot = new RelativeLayout(activity);
        AdsManager manager = new AdsManager(5000, false, true);
        manager.setAdsData(stored("mobileads.json"), false);
        manager.setBannerView(slot);
        // AdLoads is shared across tests, so it is cleared to keep only the loads from this call.
        AdLoads.clear();

        manager.showDisplayAds("64902", activity);

        // One request is recorded for the section's banner, marked npa=1 because of the manager's
        // third flag. Its view is added to the slot.
        assertEquals("[/1234/gh14/app/noticias npa=1 pos=top]", AdLoads.all().toString());
        assertEquals(1, slot.getChildCount());
    }

    @Test
    public void groupWithoutAnAdsListKeepsTheOtherGroups() {
        String ads = "{\"default\":{\"ads\":[{\"adsType\":\"realmedia\",\"SO\":\"all\",\"device\":\"all\",\"domain\":\"/1\","
                + "\"position\":\"pos:top\",\"type\":\"banner\",\"pageName\":\"/1/default\"}]},"
                + "\"2\":{\"parentNavigationId\":\"default\"}}";

        // A group with no ads key does not break parsing, and section 2 still gets the default
        // creative.
        assertEquals("[/1/default]", names(manager(false, ads, null).getDisplayAds("2")).toString());
    }
}
