package com.meltenex.widget.videoplayer.listener;

/**
 * Video listener, is available to get callback of the status video.
 */

public interface VideoListener {
    void onVideoLoaded();

    void onVideoError();

    void onVideoCompletion();

    /**
     * VideoPlayerView fires this only when starting at position zero, just before onVideoPlay.
     */
    void onVideoStart();

    void onVideoPlay();

    void onVideoPause();

    void onVideoStop();
}
