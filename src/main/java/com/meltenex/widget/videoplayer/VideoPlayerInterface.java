package com.meltenex.widget.videoplayer;

import com.meltenex.widget.videoplayer.listener.ControllerListener;
import com.meltenex.widget.videoplayer.listener.VideoListener;

public interface VideoPlayerInterface {

    /**
     * Manually set the path of the video to be played
     * @param path String with the path of resource
     */
    void setVideoPath(String path);

    /**
     * Directs the associated VideoView instance to start playing from current position
     */
    void start();

    /**
     * Pauses playback. Call start() to resume.
     */
    void pause();

    /**
     * Stops playback.
     */
    void stop();

    /**
     * Cleanup call to indicate that the VideoView is no longer needed.
     */
    void release();

    /**
     * Register a listener to get video callbacks
     * @param listener to handle video callbacks
     */
    void addVideoListener(VideoListener listener);

    /**
     * Register a listener to get controller callbacks
     * @param listener to handle controller callbacks
     */
    void setControllerListener(ControllerListener listener);

    /**
     * Shows or hides the playback controls. While they are disabled, user seeks are ignored.
     */
    void enableControls(boolean enable);

    /**
     * Get Video duration
     * @return Duration in milliseconds
     */
    long getDuration();

    /**
     * Get video position
     * @return Current position in milliseconds
     */
    long getCurrentPosition();

    /**
     * Get the video bitrate (if available)
     * @return video bitrate
     */
    int getBitrate();

    /**
     * Get the frames per second played (if available)
     * @return video frames per second
     */
    float getFramesPerSecond();

    /**
     * sets the current play position
     * @param timeMs time in millisecond from the start of the stream
     */
    void seekTo(long timeMs);

    /**
     * sets the current play position
     * @param windowIndex index of the window to seek in
     * @param timeMs time in millisecond within that window
     */
    void seekTo(int windowIndex, long timeMs);

    /**
     * gets the streaming URL
     */
    String getPath();

    /**
     * When set, user seeks are handed to onSeek instead of being applied directly, and ID3 user
     * text goes to onUserTextReceived. Passing null restores direct seeking.
     */
    void setVideoStreamCallback(VideoPlayerCallback videoStreamCallback);

    interface VideoPlayerCallback {
        void onUserTextReceived(String userText);
        /**
         * The receiver performs the seek itself and may move timeMs, for example back to an
         * unplayed ad break.
         */
        void onSeek(int windowIndex, long timeMs);
    }

}
