/*
 * Keeps a map of string properties for one video and sends it to the TrackerManager with every
 * video event. putEvent and putEvents add entries that stay in the map until overwritten, so each
 * later trackVideo call carries them.
 */
package com.cyneza.players.tracker

import com.meltenex.widget.videoplayer.VideoPlayerInterface
import es.veldevik.tracking.Tracker
import es.veldevik.tracking.TrackerManager

class EventTracker(
    videoView: VideoPlayerInterface,
    private val trackerManager: TrackerManager
) {

    private val trackEvents: HashMap<String, String> = hashMapOf()

    init {
        // Registers the video view with the tracker manager once, when this tracker is built.
        trackerManager.trackInitVideo(videoView)
    }

    fun putEvents(events: Map<String, String>) {
        trackEvents.putAll(events)
    }

    fun putEvent(key: String, value: String) {
        trackEvents[key] = value
    }

    fun trackEvent(event: Tracker.VideoEvent) {
        trackerManager.trackVideo(event, trackEvents)
    }

    fun trackSkipAd() {
        val event = mapOf(
            "Action" to "skip",
            "Type" to "Ad",
            "Title" to trackEvents["videoTitle"],
            "Category" to trackEvents["videoCategory"]
        )
        trackerManager.trackAction(event)
    }

    fun trackClickAd() {
        val event = mapOf(
            "Action" to "goToAdvertiser",
            "Title" to trackEvents["videoTitle"],
            "Category" to trackEvents["videoCategory"]
        )
        trackerManager.trackAction(event)
    }

}
