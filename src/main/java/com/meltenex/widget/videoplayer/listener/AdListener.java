package com.meltenex.widget.videoplayer.listener;

import com.google.ads.interactivemedia.v3.api.AdEvent;

/**
 * The ad SDK raises various events for video advertisements. To respond to these events, you must implement callback methods to perform actions.
 */

public interface AdListener {

    void onAdError();

    /**
     * Only this callback receives the ad SDK event. The others carry no data.
     */
    void onAdStart(AdEvent event);

    void onAdLoaded();

    void onAdPlay();

    void onAdPause();

    void onAdClicked();

    void onAdSkipped();

    void onAdCompleted();

    void onAllAdsCompleted();
}
