/*
 * Plays Google IMA ads over a VideoPlayerInterface player in one of two modes chosen by start():
 * client-side ads from an ad tag when no StreamLive is set, or a dynamic ad-inserted live stream
 * built from the StreamLive's asset key, suffix and parameters. The setters have to run before
 * start(), and the view itself serves as the ad container. When the SDK finishes loading,
 * onAdsManagerLoaded keeps either an AdsManager or a StreamManager and registers this view for its
 * events and errors. onAdEvent then passes those events on to the AdListeners and tracks whether
 * an ad holds the content. In stream mode, player seeks come back through onSeek so they can snap
 * to an unplayed ad break, and ID3 user text is passed on to IMA's callbacks.
 */
package com.meltenex.widget.videoplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.meltenex.widget.videoplayer.listener.AdListener;
import com.meltenex.widget.videoplayer.model.StreamLive;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class VideoLiveAdView extends RelativeLayout implements AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener {

    private static final String TAG = VideoLiveAdView.class.getSimpleName();

    /**
     * Notified of ad lifecycle events. Null entries are skipped at each dispatch, and a listener
     * added twice is notified twice.
     */
    private ArrayList<AdListener> adListeners = new ArrayList<>();

    /**
     * Filled by IMA through the VideoStreamPlayer's addCallback. Each entry receives the user text
     * the player reports through onUserTextReceived.
     */
    private ArrayList<VideoStreamPlayer.VideoStreamPlayerCallback> callbacks = new ArrayList<>();

    /**
     * Set only in client-side mode, by onAdsManagerLoaded. In stream mode it stays null, so
     * resume(), pause() and the LOADED case do nothing with it.
     */
    private AdsManager adsManager;

    /**
     * Must be set before start(). The progress provider, startStreamDisplay, onAdsManagerLoaded
     * and onAdError all call it with no null check.
     */
    private VideoPlayerInterface videoView;

    /**
     * When true, onAdsManagerLoaded starts content as soon as the manager has been initialised.
     * onAdError starts content whatever this flag says.
     */
    private boolean autoPlayVideo;

    /**
     * Ad tag URL for the client-side request. It is read only when streamLive is null.
     */
    private String tag;

    /**
     * A non-null value makes start() take the stream path instead of the ad-tag path.
     */
    private StreamLive streamLive;

    /**
     * Becomes true on CONTENT_PAUSE_REQUESTED and false on CONTENT_RESUME_REQUESTED; it is false
     * until the first such event.
     */
    private boolean isAdDisplayed;

    /**
     * Set once a stream request loads. While it is null, onSeek passes positions through
     * unchanged.
     */
    private StreamManager streamManager;

    public VideoLiveAdView(Context context) {
        super(context);
    }

    public VideoLiveAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoLiveAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoLiveAdView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void setVideoView(VideoPlayerInterface videoView) {
        this.videoView = videoView;
    }

    public void addAdListener(AdListener adListener) {
        this.adListeners.add(adListener);
    }

    /**
     * This overloads View.setTag(Object), so a call with a String argument is stored here for the
     * ad request and not as the view's tag.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setStreamLive(StreamLive streamLive) {
        this.streamLive = streamLive;
    }

    public void setAutoPlayVideo(boolean autoPlayVideo) {
        this.autoPlayVideo = autoPlayVideo;
    }

    public boolean isAdDisplayed() {
        return isAdDisplayed;
    }

    /**
     * Listeners receive onAdPlay even when there is no AdsManager, for example in stream mode.
     */
    public void resume() {
        if (adsManager != null) adsManager.resume();
        for (AdListener adListener : adListeners) if (adListener != null) adListener.onAdPlay();
    }

    public void pause() {
        if (adsManager != null) adsManager.pause();
        for (AdListener adListener : adListeners)
            if (adListener != null) adListener.onAdPause();
    }

    /**
     * Call this after the video view, tag or StreamLive and listeners are set, because both paths
     * read them straight away.
     */
    public void start() {
        if (streamLive != null) startStreamDisplay();
        else startAdDisplay();
    }

    /**
     * Builds a new container, request and loader on each call. The SDK answers through
     * onAdsManagerLoaded or onAdError.
     */
    private void startAdDisplay() {
        Timber.d("startAdDisplay");

        // Create an AdDisplayContainer.
        ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
        AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(this);

        // Create the ads request.
        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(tag);
        // Lets IMA time ads against content. Until the player reports a positive duration it
        // answers VIDEO_TIME_NOT_READY, otherwise position and duration in milliseconds, for
        // example (15000, 60000) for 15 s into a 60 s video.
        request.setContentProgressProvider(new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                if (videoView.getDuration() <= 0) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                }
                return new VideoProgressUpdate(videoView.getCurrentPosition(),
                        videoView.getDuration());
            }
        });

        ImaSdkSettings imaSdkSettings = getImaSettings(sdkFactory);

        // Create an ads loader.
        AdsLoader adsLoader = sdkFactory.createAdsLoader(getContext(), imaSdkSettings, adDisplayContainer);

        // Listen for loaded ads and errors during ad loading.
        adsLoader.addAdsLoadedListener(this);
        adsLoader.addAdErrorListener(this);

        // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be called.
        adsLoader.requestAds(request);
    }

    /**
     * Asks IMA for a live stream. The stream URL comes back through the VideoStreamPlayer's
     * loadUrl, and the StreamManager arrives through onAdsManagerLoaded.
     */
    private void startStreamDisplay() {
        Timber.d("startStreamDisplay");

        // Create an ImaSdkFactory.
        ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();

        // Create a stream display container.
        StreamDisplayContainer container = sdkFactory.createStreamDisplayContainer();

        // Use this view as the ad container.
        container.setAdContainer(this);

        // Provide access to the video player to report gestures.
        container.setVideoStreamPlayer(createVideoStreamPlayer());

        ImaSdkSettings imaSdkSettings = getImaSettings(sdkFactory);

        // Create an ads loader.
        AdsLoader loader = sdkFactory.createAdsLoader(getContext(), imaSdkSettings, container);

        // Listen for loaded streams and errors while requesting streams.
        loader.addAdsLoadedListener(this);
        loader.addAdErrorListener(this);

        // Request an LIVE stream.
        StreamRequest request =
                sdkFactory.createLiveStreamRequest(streamLive.getAssetKey(), null);
        // The suffix is added to the manifest URL. Ad tag parameters are set only when the
        // StreamLive supplies them.
        request.setManifestSuffix(streamLive.getSuffix());
        if (streamLive.getParams() != null) request.setAdTagParameters(streamLive.getParams());

        // Set before requestStream so that controller seeks and ID3 text reach this view from the
        // very first frame of the stream.
        videoView.setVideoStreamCallback(new VideoPlayerInterface.VideoPlayerCallback() {
            @Override
            public void onUserTextReceived(String userText) {
                for (VideoStreamPlayer.VideoStreamPlayerCallback callback : callbacks) {
                    callback.onUserTextReceived(userText);
                }
            }

            @Override
            public void onSeek(int windowIndex, long positionMs) {

                // Snap back to an unplayed ad break before the seek target.
                if (streamManager != null) {
                    // Cue points are looked up in whole seconds, so integer division truncates,
                    // for example 95500 ms becomes 95 s. If the break before that point, say
                    // starting at 90.0 s, is unplayed, the seek goes to 90000 ms so the break
                    // plays first.
                    CuePoint cuePoint = streamManager.getPreviousCuePointForStreamTime(positionMs / 1000);
                    if (cuePoint != null && !cuePoint.isPlayed())
                        positionMs = (long) (cuePoint.getStartTime() * 1000.0);
                }

                // Played breaks and a null StreamManager leave positionMs as the user chose it.
                videoView.seekTo(windowIndex, positionMs);
            }
        });

        loader.requestStream(request);
    }

    /**
     * Passes the device's default language code, for example "en", to the SDK.
     */
    private ImaSdkSettings getImaSettings(ImaSdkFactory sdkFactory) {
        ImaSdkSettings imaSdkSettings = sdkFactory.createImaSdkSettings();
        String language = Locale.getDefault().getLanguage();
        if (language != null) imaSdkSettings.setLanguage(language);
        return imaSdkSettings;
    }

    /**
     * Lets IMA drive the video view: loading the stream URL, pausing and resuming, seeking,
     * toggling controls around ad breaks and reading progress.
     */
    private VideoStreamPlayer createVideoStreamPlayer() {
        return new VideoStreamPlayer() {

            @Override
            public void loadUrl(String url, List<HashMap<String, String>> subtitles) {
                Timber.d("LoadUrl %s", url);
                // setVideoPath clears the requested flag, so the start() that follows prepares a
                // fresh HLS source for this URL.
                videoView.setVideoPath(url);
                videoView.start();
            }

            @Override
            public void pause() {
                videoView.pause();
            }

            @Override
            public void resume() {
                videoView.start();
            }

            @Override
            public void addCallback(VideoStreamPlayerCallback callback) {
                callbacks.add(callback);
            }

            @Override
            public void removeCallback(VideoStreamPlayerCallback callback) {
                callbacks.remove(callback);
            }

            @Override
            public void onAdBreakStarted() {
                // enableControls(false) also stops the player view from acting on seek requests
                // from its controller until the break ends.
                Timber.d("onAdBreakStarted");
                // Disable player controls.
                videoView.enableControls(false);
            }

            @Override
            public void onAdBreakEnded() {
                Timber.d("onAdBreakEnded");
                // Enable player controls.
                videoView.enableControls(true);

            }

            @Override
            public void onAdPeriodStarted() {
                Timber.d("onAdPeriodStarted");
            }

            @Override
            public void onAdPeriodEnded() {
                Timber.d("onAdPeriodEnded");
            }

            @Override
            public void seek(long timeMs) {
                // Uses the single-argument seek, so IMA-initiated seeks skip the snap-back logic
                // in onSeek.
                videoView.seekTo(timeMs);
                Timber.d("Seek %s", timeMs);
            }

            @Override
            public VideoProgressUpdate getContentProgress() {
                // Unlike the ad-tag provider, this has no not-ready case and reports the raw
                // values even before a duration is known.
                return new VideoProgressUpdate(videoView.getCurrentPosition(),
                        videoView.getDuration());
            }

            @Override
            public int getVolume() {
                return 100;
            }

        };
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        Timber.d("onAdsManagerLoaded with %s", adsManagerLoadedEvent.getAdsManager() != null ? "AdsManager" : "getStreamManager");
        // Takes whichever manager the event carries; if both were present, the AdsManager branch
        // wins.
        if (adsManagerLoadedEvent.getAdsManager() != null) {
            adsManager = adsManagerLoadedEvent.getAdsManager();
            adsManager.addAdErrorListener(this);
            adsManager.addAdEventListener(this);
            // init() only prepares the ads. In client-side mode playback begins when the LOADED
            // event calls adsManager.start().
            adsManager.init();
        } else if (adsManagerLoadedEvent.getStreamManager() != null) {
            this.streamManager = adsManagerLoadedEvent.getStreamManager();
            streamManager.addAdEventListener(this);
            streamManager.addAdErrorListener(this);
            streamManager.init();
        }

        //start video after loading ad
        if (autoPlayVideo) videoView.start();
    }

    /**
     * Loader, AdsManager and StreamManager errors all arrive here. Listeners are told, then
     * content is started so playback continues without ads.
     */
    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Timber.d("onAdError");
        // Fall back to playing content.
        for (AdListener adListener : adListeners) if (adListener != null) adListener.onAdError();
        //start video

        videoView.start();
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {

        if (adEvent.getType() != AdEvent.AdEventType.AD_PROGRESS)
            Timber.d("onAdEvent %s", adEvent.getType().name());

        switch (adEvent.getType()) {
            case LOADED:
                // In stream mode adsManager is null, so only the listeners are notified.
                if (adsManager != null) adsManager.start();
                for (AdListener adListener : adListeners)
                    if (adListener != null) adListener.onAdLoaded();
                break;
            case CONTENT_PAUSE_REQUESTED:
                isAdDisplayed = true;
                break;
            case CONTENT_RESUME_REQUESTED:
                isAdDisplayed = false;
                break;
            case STARTED:
                for (AdListener adListener : adListeners)
                    if (adListener != null) adListener.onAdStart(adEvent);
                break;
            case COMPLETED:
                for (AdListener adListener : adListeners)
                    if (adListener != null) adListener.onAdCompleted();
                break;
            case ALL_ADS_COMPLETED:
                for (AdListener adListener : adListeners)
                    if (adListener != null) adListener.onAllAdsCompleted();
                break;
            case SKIPPED:
                for (AdListener adListener : adListeners)
                    if (adListener != null) adListener.onAdSkipped();
                break;
            case CLICKED:
                for (AdListener adListener : adListeners)
                    if (adListener != null) adListener.onAdClicked();
                break;
            default:
                break;
        }
    }
}
