/*
 * Wraps a VideoView in an inflated layout and attaches a VideoControllerView whose controls call
 * back into this view's start, pause and seek methods. MediaPlayer prepared, completion and error
 * callbacks are passed to each registered VideoListener, as are the play, pause and stop calls
 * made here. The saved videoPosition links pause and start: pause records the position, and start
 * treats zero as a fresh start and otherwise seeks back first.
 */
package com.meltenex.widget.videoplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.meltenex.widget.videoplayer.listener.ControllerListener;
import com.meltenex.widget.videoplayer.listener.VideoListener;

import java.util.ArrayList;

/**
 * Display a video view with controls
 */

public class VideoPlayerView extends RelativeLayout implements VideoPlayerInterface, VideoControllerView.MediaPlayerControl {

    private VideoView videoView;
    private VideoControllerView controllerView;
    /**
     * Milliseconds saved by pause or seekTo. Zero makes start report a fresh start.
     */
    private long videoPosition;
    /**
     * May hold nulls because addVideoListener does not filter them, so every dispatch loop skips
     * null entries.
     */
    private ArrayList<VideoListener> videoListeners = new ArrayList<>();

    public VideoPlayerView(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Shared by every constructor. Inflating with attachToRoot true adds the layout under this
     * RelativeLayout, so the returned view is this view and the lookups search its new children.
     */
    private void init(Context c) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.view_player_view, this, true);
        videoView = v.findViewById(R.id.video_player_video_view);

        controllerView = new VideoControllerView(c);
        FrameLayout container = v.findViewById(R.id.video_player_container_view);
        controllerView.setAnchorView(container);
        // The controller's buttons call back into this view, so its start and pause also fire the
        // listener events.
        controllerView.setMediaPlayer(this);

        // Pausing on press and starting on release bracket a drag. Returning false leaves the
        // event unconsumed, so the bar still handles it.
        controllerView.getProgressBar().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        pause();
                        break;
                    case MotionEvent.ACTION_UP:
                        start();
                        break;
                }
                return false;
            }
        });

        // Each touch toggles the controller. Returning false does not consume the event.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (controllerView.isShowing()) {
                    controllerView.hide();
                    return false;
                }
                controllerView.show();
                return false;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                for (VideoListener videoListener : videoListeners) {
                    if (videoListener != null) {
                        videoListener.onVideoLoaded();
                    }
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                for (VideoListener videoListener : videoListeners) {
                    if (videoListener != null) {
                        videoListener.onVideoCompletion();
                    }
                }
            }
        });

        // Returning false reports the error as not handled, so VideoView's default error handling
        // still runs after the listeners are told.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                for (VideoListener videoListener : videoListeners) {
                    if (videoListener != null) {
                        videoListener.onVideoError();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void addVideoListener(VideoListener videoListener) {
        this.videoListeners.add(videoListener);
    }

    @Override
    public void setControllerListener(ControllerListener listener) {
        if (controllerView != null) {
            controllerView.setVisibilityListener(listener);
        }
    }

    @Override
    public void enableControls(boolean enable) {
        if (enable) {
            controllerView.show();
        } else {
            controllerView.hide();
        }
    }

    @Override
    public void setVideoPath(String src) {
        videoView.setVideoPath(src);
    }

    /**
     * Example: a first start with videoPosition 0 fires onVideoStart and then onVideoPlay for each
     * listener. After a pause at 5000 ms, start seeks to 5000, fires only onVideoPlay, then starts
     * the VideoView.
     */
    @Override
    public void start() {
        if (videoPosition == 0) {
            for (VideoListener videoListener : videoListeners) {
                if (videoListener != null) {
                    videoListener.onVideoStart();
                }
                if (videoListener != null) {
                    videoListener.onVideoPlay();
                }
            }
        } else {
            seekTo(videoPosition);
            for (VideoListener videoListener : videoListeners) {
                if (videoListener != null) {
                    videoListener.onVideoPlay();
                }
            }
        }
        videoView.start();
    }

    @Override
    public void pause() {
        // The position is saved before pausing so that the next start can seek back to it.
        videoPosition = getCurrentPosition();
        for (VideoListener videoListener : videoListeners) {
            if (videoListener != null) {
                videoListener.onVideoPause();
            }
        }
        videoView.pause();
    }

    @Override
    public void seekTo(int windowIndex, long pos) {
        // The position is narrowed to int milliseconds for VideoView and also stored, so the next
        // start resumes from here rather than from the last pause.
        videoView.seekTo((int) pos);
        videoPosition = pos;
    }

    @Override
    public void seekTo(long pos) {
        seekTo(0, pos);
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public float getFramesPerSecond() {
        return -1;
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public int getBitrate() {
        return -1;
    }

    /**
     * Listeners hear onVideoStop before playback stops, and videoPosition is left unchanged.
     */
    @Override
    public void stop() {
        for (VideoListener videoListener : videoListeners) {
            if (videoListener != null) {
                videoListener.onVideoStop();
            }
        }
        videoView.stopPlayback();
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void release() {
        //NO OPERATION
    }

    @Override
    public void setVideoStreamCallback(VideoPlayerInterface.VideoPlayerCallback videoStreamCallback) {
        //NO OPERATION
    }
}
