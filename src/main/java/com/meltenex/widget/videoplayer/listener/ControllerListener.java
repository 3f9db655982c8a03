/*
 * Receives controller visibility changes as a boolean flag.
 */
package com.meltenex.widget.videoplayer.listener;

public interface ControllerListener {
    void onVisibilityChange(boolean enable);
}
