/*
 * Maps video player callbacks to tracked video events on an EventTracker and tells an
 * OnVideoCompleteListener when playback finishes or fails.
 */
package com.cyneza.players.tracker

import com.meltenex.widget.videoplayer.listener.VideoListener
import es.veldevik.tracking.Tracker

class LiveVideoListener(
    private val eventTracker: EventTracker,
    private val listener: OnVideoCompleteListener
) : VideoListener {

    override fun onVideoLoaded() {
        // Do nothing
    }

    override fun onVideoStart() {
        eventTracker.trackEvent(Tracker.VideoEvent.START_VIDEO)
    }

    override fun onVideoPlay() {
        eventTracker.trackEvent(Tracker.VideoEvent.PLAY_VIDEO)
    }

    override fun onVideoPause() {
        eventTracker.trackEvent(Tracker.VideoEvent.PAUSE_VIDEO)
    }

    override fun onVideoStop() {
        eventTracker.trackEvent(Tracker.VideoEvent.STOP_VIDEO)
    }

    override fun onVideoCompletion() {
        // FINISH_VIDEO is tracked first, so the event is sent before the listener runs.
        eventTracker.trackEvent(Tracker.VideoEvent.FINISH_VIDEO)
        listener.onVideoComplete()
    }

    override fun onVideoError() {
        // Errors only go to the listener; no tracking event is sent.
        listener.onVideoError()
    }

    interface OnVideoCompleteListener {
        fun onVideoComplete()
        fun onVideoError()
    }

}
