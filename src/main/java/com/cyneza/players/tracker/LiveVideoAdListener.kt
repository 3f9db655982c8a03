/*
 * Turns ad player callbacks into tracking calls on an EventTracker and passes ad start, completion
 * and errors to an OnAdCompleteListener. On ad start, the roll type is stored in the shared event
 * map before START_AD is tracked, so that event and all later ones carry it.
 */
package com.cyneza.players.tracker

import com.meltenex.widget.videoplayer.listener.AdListener
import com.google.ads.interactivemedia.v3.api.AdEvent
import es.veldevik.tracking.Tracker

class LiveVideoAdListener(
    private val eventTracker: EventTracker,
    private val listener: OnAdCompleteListener
) : AdListener {

    override fun onAdLoaded() {
        // Do nothing
    }

    override fun onAdStart(adEvent: AdEvent) {
        eventTracker.putEvent("adRollType", getRollType(adEvent))
        eventTracker.trackEvent(Tracker.VideoEvent.START_AD)
        listener.onAdBegin()
    }

    /**
     * A bumper counts as preroll. Otherwise podIndex 0 gives preroll, any other index except -1
     * gives midroll (for example 2 gives midroll), and -1 gives postroll.
     */
    private fun getRollType(adEvent: AdEvent): String {
        return when {
            adEvent.ad.adPodInfo.isBumper -> {
                "preroll"
            }
            adEvent.ad.adPodInfo.podIndex != -1 -> {
                when(adEvent.ad.adPodInfo.podIndex) {
                    0 -> "preroll"
                    else -> "midroll"
                }
            }
            else -> {
                "postroll"
            }
        }
    }

    override fun onAdCompleted() {
        eventTracker.trackEvent(Tracker.VideoEvent.FINISH_AD)
    }

    override fun onAdPlay() {
        eventTracker.trackEvent(Tracker.VideoEvent.PLAY_AD)
    }

    override fun onAdPause() {
        eventTracker.trackEvent(Tracker.VideoEvent.PAUSE_AD)
    }

    /**
     * Only the end of all ads notifies the listener, not the end of each single ad.
     */
    override fun onAllAdsCompleted() {
        listener.onAdComplete()
    }

    override fun onAdClicked() {
        eventTracker.trackClickAd()
    }

    override fun onAdSkipped() {
        eventTracker.trackSkipAd()
    }

    override fun onAdError() {
        listener.onAdError()
    }

    interface OnAdCompleteListener {
        fun onAdBegin()
        fun onAdComplete()
        fun onAdError()
    }

}
