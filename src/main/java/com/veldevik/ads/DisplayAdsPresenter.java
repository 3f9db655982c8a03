/*
 * Shows a queue of display ads one at a time through Google Mobile Ads publisher views. showAds
 * cancels any pending removal, clears the current banner, stores the list and the hashed device
 * id, and starts the queue. showNextDisplayAd removes the head of the list, so the list passed in
 * is emptied as ads are shown. An interstitial is displayed as soon as it loads. A banner is added
 * to the container from setBannerContainer and removed offset milliseconds later by the handler's
 * runnable. Closing an ad or a failed load moves on to the next one.
 */
package com.veldevik.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.veldevik.ads.model.DisplayAd;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

class DisplayAdsPresenter {

    private List<DisplayAd> displayAds = new ArrayList<>();

    private RelativeLayout bannerAd;
    private Activity activity;
    /**
     * Delay in milliseconds before a banner is removed; the constructor always replaces this
     * default.
     */
    private int offset = 5000;
    private boolean debugMode = false;
    private String deviceId;
    /**
     * Created without a Looper argument, the handler posts to the thread that built this
     * presenter, so removeAds runs there.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            removeAds();
        }
    };
    private PublisherAdView publisherAdView;
    private  PublisherInterstitialAd interstitialAd;
    private boolean isGoogleDisabled;

    public DisplayAdsPresenter(int offset, boolean debugMode, boolean isGoogleDisabled) {
        this.offset = offset;
        this.debugMode = debugMode;
        this.isGoogleDisabled = isGoogleDisabled;
    }

    private void removeAds() {
        if (publisherAdView != null) {
            publisherAdView.destroy();
        }

        if (bannerAd != null) {
            bannerAd.removeAllViews();
        }
    }

    public void destroyAd() {
        // The scheduled removal is cancelled before the banner is destroyed and its container
        // hidden; interstitials are not touched.
        handler.removeCallbacks(runnable);

        if(publisherAdView != null){
            publisherAdView.destroy();
            bannerAd.setVisibility(View.GONE);
        }
    }

    public void showAds(List<DisplayAd> displayAds, Activity activity) {
        if(displayAds == null || displayAds.isEmpty() || activity == null ) {
            return;
        }
        //Eliminar los anuncios si es que tenemos alguno en pantalla
        handler.removeCallbacks(runnable);
        removeAds();

        this.displayAds = displayAds;
        this.activity = activity;
        // The ANDROID_ID is hashed so it can be registered as a test device when debugMode is on.
        deviceId = md5(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));

        showNextDisplayAd();
    }

    private void showNextDisplayAd() {
        if(!displayAds.isEmpty()){
            // Taking index 0 keeps the list order; an ad that is neither interstitial nor banner
            // ends the chain, since only the ad listeners call this method again.
            DisplayAd displayAd = displayAds.remove(0);
            if(displayAd.getType() == DisplayAd.Type.INTERSTITIAL) {
                showInterstitial(displayAd);
            } else if (displayAd.getType() == DisplayAd.Type.BANNER) {
                showBanner(displayAd);
            }
        }
    }

    private void showBanner(DisplayAd displayAd) {
        // Without a container nothing is requested, and the ads still queued are not shown until
        // showAds is called again.
        if (bannerAd != null) {
            // Create an ad.
            publisherAdView = new PublisherAdView(activity.getApplicationContext());
            publisherAdView.setAdSizes(AdSize.BANNER);
            // The ad's page name serves as the ad unit id.
            publisherAdView.setAdUnitId(displayAd.getPageName());

            bannerAd.setVisibility(View.VISIBLE);
            bannerAd.addView(publisherAdView);

            //Añadicion de callbacks
            publisherAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    handler.postDelayed(runnable, offset);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the banner advances to the next queued ad.
                    showNextDisplayAd();
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // A failed load also advances, so one bad ad does not block the rest.
                    showNextDisplayAd();
                }
            });

            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            if(isGoogleDisabled) {
                Bundle extras = new Bundle();
                // The npa extra set to "1" requests non-personalized ads while Google ads are
                // disabled.
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                Log.d("Didomi", "Google (banner) ads disabled -> npa = 1");
            } else {
                Log.d("Didomi", "Google (banner) ads enabled");
            }

            // The emulator is always registered as a test device, and the hashed device id is
            // added only in debug mode.
            PublisherAdRequest adRequest = builder.addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR)
                    .addTestDevice(debugMode ? deviceId : "")
                    .addCustomTargeting(displayAd.getTargetKey(), displayAd.getTargetValue())
                    .build();

            // Start loading the ad in the background.
            publisherAdView.loadAd(adRequest);
            // Removes the banner once the offset has elapsed
            handler.postDelayed(runnable, offset);
        }
    }

    private void showInterstitial(DisplayAd displayAd) {
        // Create an ad.
        interstitialAd = new PublisherInterstitialAd(activity);
        interstitialAd.setAdUnitId(displayAd.getPageName());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The interstitial is shown as soon as it loads, and the next ad waits until this
                // one is closed or fails.
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                showNextDisplayAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                showNextDisplayAd();
            }
        });

        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        if(isGoogleDisabled) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            Log.d("Didomi", "Google (Interstitial) ads disabled -> npa = 1");
        } else {
            Log.d("Didomi", "Google (Interstitial) ads enabled");
        }

        PublisherAdRequest adRequest = builder.addTestDevice(PublisherAdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(debugMode ? deviceId : "")
                .addCustomTargeting(displayAd.getTargetKey(), displayAd.getTargetValue())
                .build();

        // Start loading the ad in the background.
        interstitialAd.loadAd(adRequest);
    }


    private String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // & binds tighter than |, so each byte becomes a 9-bit value whose hex form always
                // has three digits; substring(1, 3) drops the leading 1 and keeps two zero-padded
                // digits, e.g. byte 0x0A gives 0x10A, then "10a", then "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest | 0x100);
                hexString.append(h.substring(1, 3));
            }
            return hexString.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            // Callers get null if the MD5 algorithm is unavailable.
            return null;
        }
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setBannerContainer(RelativeLayout bannerAd) {
        this.bannerAd = bannerAd;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void updateGoogleStatus(boolean disabledGoogle) {
        this.isGoogleDisabled = disabledGoogle;
        // Only requests built after this call use the new status.
        Log.d("Didomi", "Google Ads Manager status updated to --> disabled = " + disabledGoogle);
    }
}
