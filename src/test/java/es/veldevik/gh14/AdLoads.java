package es.veldevik.gh14;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test host (its shadows are registered for every test in robolectric.properties): the banners and interstitials the
 * app asks Google's ads SDK to load, each with its ad unit and request, kept before the SDK goes on with them. No ad
 * server is reachable here, so the request the app built is what a test checks, and a test tells the app the SDK's
 * answer through the listener the app gave the ad.
 */
public final class AdLoads {

    /**
     * Static, so it is shared across all tests in the JVM. Every access locks the list.
     */
    private static final List<AdLoads> loads = new ArrayList<>();

    public final String adUnitId;
    public final AdListener listener;
    private final PublisherAdRequest request;

    private AdLoads(String adUnitId, AdListener listener, PublisherAdRequest request) {
        this.adUnitId = adUnitId;
        this.listener = listener;
        this.request = request;
    }

    /** The loads asked for so far, oldest first. */
    public static List<AdLoads> all() {
        synchronized (loads) {
            // A copy, so later loads don't change a list a test already holds.
            return new ArrayList<>(loads);
        }
    }

    public static void clear() {
        synchronized (loads) {
            loads.clear();
        }
    }

    private static void add(String adUnitId, AdListener listener, PublisherAdRequest request) {
        synchronized (loads) {
            loads.add(new AdLoads(adUnitId, listener, request));
        }
    }

    /** "adUnit key=value ..." with the request's custom targeting and its AdMob network extras, sorted. */
    @Override
    public String toString() {
        // The TreeSet sorts keys so the string doesn't depend on bundle order, and drops
        // duplicates. Example: "/1234/gh14/app/noticias npa=1 pos=top". With no parts, the string
        // ends in a space.
        TreeSet<String> parts = new TreeSet<>();
        addAll(parts, request.getCustomTargeting());
        addAll(parts, request.getNetworkExtrasBundle(AdMobAdapter.class));
        return adUnitId + " " + String.join(" ", parts);
    }

    private static void addAll(TreeSet<String> parts, Bundle bundle) {
        // A request without custom targeting or AdMob extras gives a null bundle.
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                parts.add(key + "=" + bundle.get(key));
            }
        }
    }

    @Implements(PublisherAdView.class)
    public static class ShadowPublisherAdView extends ShadowViewGroup {
        @RealObject
        private PublisherAdView realView;

        @Implementation
        protected void loadAd(PublisherAdRequest request) {
            // Recorded before the real load, so a load that then throws is still listed. The
            // listener is the one set at load time.
            add(realView.getAdUnitId(), realView.getAdListener(), request);
            // @Direct runs the real loadAd. Calling it on realView instead would re-enter this
            // shadow and recurse.
            reflector(AdViewReflector.class, realView).loadAd(request);
        }
    }

    @Implements(PublisherInterstitialAd.class)
    public static class ShadowPublisherInterstitialAd {
        @RealObject
        private PublisherInterstitialAd realAd;

        @Implementation
        protected void loadAd(PublisherAdRequest request) {
            add(realAd.getAdUnitId(), realAd.getAdListener(), request);
            reflector(InterstitialReflector.class, realAd).loadAd(request);
        }
    }

    @ForType(PublisherAdView.class)
    interface AdViewReflector {
        @Direct
        void loadAd(PublisherAdRequest request);
    }

    @ForType(PublisherInterstitialAd.class)
    interface InterstitialReflector {
        @Direct
        void loadAd(PublisherAdRequest request);
    }
}
