/*
 * Live stream screen. It reads the stream URL from datas, creates a presenter, attaches tracking
 * and event-log listeners to the player and ad view, then asks the presenter to start ads. When
 * the ad completes or fails, the presenter loads the live signal. showVideo then plays it either
 * as a DAI stream through the ad view or directly in the video player, and an error shows a toast
 * and navigates back.
 */
package com.cyneza.players.live.liveplayer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.meltenex.widget.videoplayer.model.StreamLive
import com.cyneza.didomi.vendors.GoogleVendor
import com.cyneza.players.live.VideoLiveFragment
import com.cyneza.players.live.liveplayer.usecase.GetLiveInfo
import com.cyneza.players.live.liveplayer.usecase.LiveInfo
import com.cyneza.players.tracker.EventsLog
import com.cyneza.players.tracker.LiveVideoAdListener
import com.cyneza.players.tracker.LiveVideoListener
import com.cyneza.settings.Configuration
import es.veldevik.gh14.R
import es.veldevik.tracking.Tracker
import es.veldevik.tracking.TrackingConstants

class VideoLiveStreamFragment : VideoLiveFragment(), VideoLiveScreen {
    private var liveUrl: String? = null
    /**
     * Stays null when no live URL was found, so each use checks it first.
     */
    private var presenter: VideoLivePresenter? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.video_live_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        liveUrl = getLiveUrl()
        // Without a URL no presenter is created and the screen leaves through showError.
        if (liveUrl.isNullOrEmpty()) {
            showError("No live url")
        } else {
            presenter = VideoLivePresenter(this, GetLiveInfo())
            val isGoogleDisabled: Boolean = GoogleVendor.getInstance().isDisabled(context)
            // The non-null assertion holds because the null or empty case took the other branch.
            setupVideoPlayer(liveUrl!!, isGoogleDisabled)
        }
    }

    override fun onDestroyView() {
        // Disposes any pending live-info subscription before the view is torn down.
        if (presenter != null) {
            presenter!!.onDestroy()
        }
        super.onDestroyView()
    }

    private fun setupVideoPlayer(liveUrl: String, isGoogleDisabled: Boolean) {
        videoPlayer.addVideoListener(
            LiveVideoListener(
                eventTracker,
                object : LiveVideoListener.OnVideoCompleteListener {
                    override fun onVideoComplete() {}
                    override fun onVideoError() {
                        app.goBack()
                    }
                })
        )
        adView.addAdListener(
            LiveVideoAdListener(
                eventTracker,
                object : LiveVideoAdListener.OnAdCompleteListener {
                    override fun onAdBegin() {}
                    // Whether the ad completes or errors, the live signal is requested next.
                    override fun onAdComplete() {
                        if (presenter != null) {
                            presenter!!.loadLiveSignal(liveUrl)
                        }
                    }

                    override fun onAdError() {
                        if (presenter != null) {
                            presenter!!.loadLiveSignal(liveUrl)
                        }
                    }
                })
        )
        val eventsLog = EventsLog()
        videoPlayer.addVideoListener(eventsLog)
        adView.addAdListener(eventsLog)
        // Runs after the listeners are attached, since ad completion or error is what triggers
        // loading the live signal.
        presenter?.startAds(isGoogleDisabled)
    }

    override fun showAds(liveTagUrl: String?) {
        adView.setTag(liveTagUrl)
        adView.start()
    }

    override fun showVideo(liveInfo: LiveInfo) {
        // Track event
        eventTracker.putEvents(
            mapOf(
                "contentType" to Tracker.ContentType.Live.toString(),
                "videoTitle" to TrackingConstants.getLiveTitle(liveUrl),
                "videoCategory" to "Live",
                "videoProgramName" to liveInfo.programName
            )
        )
        // DAI streams are handed to the ad view, built from the asset key, the stream URL as
        // suffix, and custom params carrying the platform. Other streams go straight to the video
        // player.
        if (liveInfo.isDai()) {
            val params =
                mapOf("custom_params" to "platform=" + Configuration.getInstance().platform + "&description_url=https://www.tvchannel.example")
            val streamLive: StreamLive = StreamLive.Builder()
                .setAssetKey(liveInfo.assetKey)
                .setSuffix(liveInfo.streamUrl)
                .setParams(params).build()
            adView.setStreamLive(streamLive)
            adView.start()
        } else {
            videoPlayer.setVideoPath(liveInfo.streamUrl)
            videoPlayer.start()
        }
    }

    override fun showError(message: String) {
        // Skips the toast and navigation when the fragment is no longer attached, since the result
        // can arrive asynchronously after the view is gone.
        if (!isAdded) return
        Toast.makeText(activity, R.string.error_video_player, Toast.LENGTH_SHORT).show()
        app.goBack()
    }

    // el datas viene como "<título>#<url del stream>"
    private fun getLiveUrl(): String? {
        // Example: "Title#stream" gives "stream", while a value with no '#' is returned whole. Any
        // parts after the second one are ignored.
        val dataArray = datas!!.split("#").toTypedArray()
        return if (dataArray.size > 1) dataArray[1] else datas
    }

}
