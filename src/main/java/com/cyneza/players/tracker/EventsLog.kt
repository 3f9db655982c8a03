/*
 * Writes one debug line under the EventsLog tag for each video and ad callback and has no other
 * effect. Because it implements both listener interfaces, one instance can be attached next to the
 * tracking listeners to trace the order in which the player fires its callbacks.
 */
package com.cyneza.players.tracker

import com.meltenex.widget.videoplayer.listener.AdListener
import com.meltenex.widget.videoplayer.listener.VideoListener
import com.google.ads.interactivemedia.v3.api.AdEvent
import timber.log.Timber

/**
 * Implements both interfaces so a single object can receive video and ad callbacks.
 */
class EventsLog : VideoListener, AdListener {

    /**
     * Each message starts with the same [Tracker] [Log] prefix and then [Video] or [Ad], so
     * filtering on the tag shows the whole sequence.
     */
    override fun onVideoLoaded() {
        Timber.tag("EventsLog").d("[Tracker] [Log] [Video] [onVideoLoaded")
    }

    override fun onVideoPlay() {
        Timber.tag("EventsLog").d("[Tracker] [Log] [Video] [onVideoPlay")
    }

    override fun onVideoStop() {
        Timber.tag("EventsLog").d("[Tracker] [Log] [Video] [onVideoStop")
    }

    override fun onVideoCompletion() {
        Timber.tag("EventsLog").d("[Tracker] [Log] [Video] [onVideoCompletion")
    }

    override fun onVideoPause() {
        Timber.tag("EventsLog").d("[Tracker] [Log] [Video] [onVideoPause")
    }

    override fun onVideoStart() {
        Timber.tag("EventsLog").d("[Tracker] [Log] [Video] [onVideoStart")
    }

    /**
     * Errors are logged at debug level with no details, because the callback carries no error
     * data.
     */
    override fun onVideoError() {
        Timber.tag("EventsLog").d("[Tracker] [Log] [Video] [onVideoError")
    }

    override fun onAdLoaded() {
        Timber.tag("EventsLog").d("[Tracker] [Log] [Ad] [onAdLoaded")
    }

    override fun onAdPause() {
        Timber.tag("EventsLog").d("[Tracker] [Log] [Ad] [onAdPause")
    }

    override fun onAdPlay() {
        Timber.tag("EventsLog").d("[Tracker] [Log] [Ad] [onAdPlay")
    }

    override fun onAdClicked() {
        Timber.tag("EventsLog").d("[Tracker] [Log] [Ad] [onAdClicked")
    }

    override fun onAdSkipped() {
        Timber.tag("EventsLog").d("[Tracker] [Log] [Ad] [onAdSkipped")
    }

    /**
     * The AdEvent passed in is ignored; only the callback name is logged.
     */
    override fun onAdStart(adEvent: AdEvent) {
        Timber.tag("EventsLog").d("[Tracker] [Log] [Ad] [onAdStart")
    }

    override fun onAdCompleted() {
        Timber.tag("EventsLog").d("[Tracker] [Log] [Video] [onAdCompleted")
    }

    override fun onAllAdsCompleted() {
        Timber.tag("EventsLog").d("[Tracker] [Log] [Ad] [onAllAdsCompleted")
    }

    /**
     * Ad errors are logged the same way as the other ad callbacks.
     */
    override fun onAdError() {
        Timber.tag("EventsLog").d("[Tracker] [Log] [Ad] [onAdError")
    }

}
