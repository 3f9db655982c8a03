/*
 * Wraps an ExoPlayer SimpleExoPlayer in an inflated PlayerView behind VideoPlayerInterface,
 * playing HLS from a URL. The player is built once, in the constructors. setVideoPath only records
 * the URL; the first start() after it prepares an HLS source, and later calls just resume. Seeks
 * from the on-screen controller go through a custom control dispatcher, which drops them while
 * controls are disabled and otherwise hands them to the registered VideoPlayerCallback, or seeks
 * directly when there is none. ID3 TXXX text frames reach that same callback. Explicit calls,
 * READY-state changes and player errors are reported to the VideoListeners.
 */
package com.meltenex.widget.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.meltenex.widget.videoplayer.listener.ControllerListener;
import com.meltenex.widget.videoplayer.listener.VideoListener;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.ArrayList;
import java.util.Locale;

public class VideoLivePlayerView extends RelativeLayout implements VideoPlayerInterface {

    private PlayerView mPlayerView;

    private SimpleExoPlayer mPlayer;

    /**
     * Sent as the HTTP user agent by the data source factory in start(). It carries the Android
     * release string.
     */
    private static final String USER_AGENT = "ImaSampleHlsPlayer (Linux;Android " + Build.VERSION.RELEASE + ") ImaSample/1.0";

    private Context mContext;

    private String mStreamUrl;

    /**
     * True once the current URL has been handed to the player. setVideoPath and release() reset it
     * so that the next start() prepares a source again.
     */
    private Boolean mIsStreamRequested;

    private ArrayList<VideoListener> videoListeners = new ArrayList<>();

    /**
     * Cleared by enableControls(false); while it is false, controller seek requests are dropped.
     */
    private boolean canSeek = true;

    /**
     * Receives ID3 user text and controller seeks. When it is null, seeks go straight to the
     * player and text is dropped.
     */
    private VideoPlayerInterface.VideoPlayerCallback videoStreamCallback;


    public VideoLivePlayerView(Context context) {
        super(context);
        init(context);
    }

    public VideoLivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoLivePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflation has to come before initPlayer(), which attaches the player to mPlayerView and sets
     * its dispatcher.
     */
    private void init(Context context) {
        mContext = context;
        mIsStreamRequested = false;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPlayerView = inflater.inflate(R.layout.view_player_live_view, this, true).findViewById(R.id.playerView);

        initPlayer();
    }

    private void initPlayer() {

        invalidate();
        // Create a default TrackSelector
        DefaultTrackSelector trackSelector = new DefaultTrackSelector();
        // Subtitle tracks matching the device's default language are preferred.
        trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder()
                .setPreferredTextLanguage(Locale.getDefault().getLanguage()).build());
        // Create the player
        mPlayer = new SimpleExoPlayer.Builder(mContext, new DefaultRenderersFactory(mContext)).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();

        mPlayerView.setPlayer(mPlayer);
        mPlayerView.showController();

        // Scans every metadata entry. Only text frames with id TXXX are forwarded; other frames
        // and entry types are ignored.
        mPlayer.addMetadataOutput(new MetadataOutput() {
            @Override
            public void onMetadata(Metadata metadata) {
                for (int i = 0; i < metadata.length(); i++) {

                    Metadata.Entry entry = metadata.get(i);
                    if (entry instanceof TextInformationFrame) {
                        TextInformationFrame textInformationFrame =
                                (TextInformationFrame) entry;
                        if ("TXXX".equals(textInformationFrame.id)) {
                            if (videoStreamCallback != null)
                                videoStreamCallback.onUserTextReceived(textInformationFrame.value);
                        }
                    }
                }
            }
        });

        // Play and pause go straight to the player. Repeat, shuffle and stop return false, telling
        // the controller they were not dispatched.
        mPlayerView.setControlDispatcher(new DefaultControlDispatcher() {
            @Override
            public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                player.setPlayWhenReady(playWhenReady);
                return true;
            }

            @Override
            public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                // A seek is still reported as handled when it is dropped while controls are
                // disabled.
                if (canSeek) {
                    if (videoStreamCallback != null)
                        videoStreamCallback.onSeek(windowIndex, positionMs);
                    else player.seekTo(windowIndex, positionMs);
                }
                return true;
            }

            @Override
            public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
                return false;
            }

            @Override
            public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
                return false;
            }

            @Override
            public boolean dispatchStop(Player player, boolean reset) {
                return false;
            }
        });
        mPlayer.addListener(eventListener);
    }

    @Override
    public void setVideoPath(String streamUrl) {
        // Nothing is loaded here. The flag reset makes the next start() prepare this URL, and
        // listeners hear onVideoLoaded before any data is fetched.
        this.mStreamUrl = streamUrl;
        mIsStreamRequested = false;
        for (VideoListener listener : videoListeners) if (listener != null) listener.onVideoLoaded();
    }

    @Override
    public void start() {
        // Does nothing with no URL set or after release().
        if (mStreamUrl != null && mPlayer != null) {

            if (mIsStreamRequested) {

                // Already prepared, so this only resumes. Listeners may also hear onVideoPlay from
                // onPlayerStateChanged once the player is ready.
                mPlayer.setPlayWhenReady(true);
                for (VideoListener listener : videoListeners)
                    if (listener != null) listener.onVideoPlay();

            } else {
                // Produces DataSource instances through which media data is loaded.
                DefaultDataSourceFactory dataSourceFactory =
                        new DefaultDataSourceFactory(mContext, USER_AGENT);

                // This is the MediaSource representing the media to be played.
                try {
                    // A NullPointerException while building or preparing the source is printed,
                    // and the steps after it still run, marking the URL as requested.
                    HlsMediaSource videoSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(mStreamUrl));
                    mPlayer.prepare(videoSource);
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                }

                //set auto play
                mPlayer.setPlayWhenReady(true);

                mIsStreamRequested = true;
                for (VideoListener listener : videoListeners)
                    if (listener != null) listener.onVideoStart();
            }


        }

    }

    @Override
    public void pause() {
        // Expects the player to be present, meaning release() has not yet been called.
        mPlayer.setPlayWhenReady(false);
        for (VideoListener listener : videoListeners) if (listener != null) listener.onVideoPause();
    }

    @Override
    public void stop() {
        // Listeners are notified even when the player has already been released.
        for (VideoListener listener : videoListeners) if (listener != null) listener.onVideoStop();
        if (mPlayer != null) mPlayer.stop();
    }

    @Override
    public void release() {
        // Nothing in this class builds the player again, so after this start() does nothing and
        // the getters return their fallback values.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mIsStreamRequested = false;
        }
    }

    @Override
    public void addVideoListener(VideoListener videoListener) {
        this.videoListeners.add(videoListener);
    }

    @Override
    public void setControllerListener(ControllerListener controllerListener) {
        mPlayerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                // Turns the controller's visibility constant into a boolean: true only for
                // View.VISIBLE.
                controllerListener.onVisibilityChange(visibility == View.VISIBLE);
            }
        });


    }

    @Override
    public void enableControls(boolean enable) {
        // Also controls seeking, since canSeek follows the same flag; the ad view switches it off
        // for the length of an ad break.
        if (enable) mPlayerView.showController();
        else mPlayerView.hideController();
        canSeek = enable;
    }

    @Override
    public long getDuration() {
        // Returns 0 after release. An unknown duration comes back as ExoPlayer's negative
        // TIME_UNSET, which the ad view's <= 0 check treats as not ready.
        if (mPlayer == null) return 0L;
        return mPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        if (mPlayer == null) return 0L;

        // The player position is measured from the start of the window. The period offset is
        // removed below so the value is relative to the current period.
        long playbackPositionMs = mPlayer.getCurrentPosition();

        Timeline timeline = mPlayer.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            // Count the offset in the current period.
            Timeline.Period period = new Timeline.Period();
            timeline.getPeriod(mPlayer.getCurrentPeriodIndex(), period);
            // For example, a window position of 5000 ms with a period offset of -60000 ms gives
            // 5000 - (-60000) = 65000 ms.
            playbackPositionMs -= period.getPositionInWindowMs();
        }

        // The int cast keeps only the low 32 bits, so the value comes back unchanged only while it
        // stays below 2147483647 ms (about 24.8 days).
        return (int) playbackPositionMs;
    }

    @Override
    public int getBitrate() {
        // Returns -1 with no player or before a video format is known. ExoPlayer also reports an
        // unknown bitrate as -1.
        if (mPlayer == null || mPlayer.getVideoFormat() == null) return -1;
        return mPlayer.getVideoFormat().bitrate;
    }

    @Override
    public float getFramesPerSecond() {
        if (mPlayer == null || mPlayer.getVideoFormat() == null) return -1;
        return mPlayer.getVideoFormat().frameRate;
    }

    @Override
    public void seekTo(long timeMs) {
        // Seeks within the current window. IMA-initiated seeks use this one.
        mPlayer.seekTo(timeMs);
    }

    @Override
    public void seekTo(int windowIndex, long timeMs) {
        // The ad view's onSeek lands here, after any snap-back to an unplayed ad break.
        mPlayer.seekTo(windowIndex, timeMs);
    }

    @Override
    public String getPath() {
        return mStreamUrl;
    }

    @Override
    public void setVideoStreamCallback(VideoPlayerCallback videoStreamCallback) {
        this.videoStreamCallback = videoStreamCallback;
    }

    /**
     * Registered on the player in initPlayer(). Only state changes and errors are passed on to
     * listeners.
     */
    Player.EventListener eventListener = new Player.EventListener() {


        @Override
        public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Only the READY state is reported: playWhenReady picks onVideoPlay or onVideoPause.
            // Buffering, idle and ended states produce no callback.
            if (playbackState == Player.STATE_READY)
                if (playWhenReady) {
                    for (VideoListener listener : videoListeners)
                        if (listener != null) listener.onVideoPlay();
                } else {
                    for (VideoListener listener : videoListeners)
                        if (listener != null) listener.onVideoPause();
                }


        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Listeners learn that an error occurred, but the exception itself is not passed on.
            for (VideoListener listener : videoListeners)
                if (listener != null) listener.onVideoError();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {

        }

        @Override
        public void onSeekProcessed() {

        }

    };
}
