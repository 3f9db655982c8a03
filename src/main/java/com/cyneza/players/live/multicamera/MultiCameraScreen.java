/*
 * Callbacks the presenter uses to make the view start ads, play a stream or report failure.
 */
package com.cyneza.players.live.multicamera;

import com.cyneza.players.live.liveplayer.usecase.LiveInfo;

public interface MultiCameraScreen {

    void startAds(String url);

    void showVideo(String signal, LiveInfo liveInfo);

    void showError(String errorMsg);
}
