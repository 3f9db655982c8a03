/*
 * Fallback use case that always fails at once with a fixed message.
 */
package com.cyneza.players.live.multicamera.domain;

public class GetErrorMultiCamera implements GetMultiCamera {

    @Override
    public void execute(GetMultiCameraCallback callback) {
        callback.onError("No cameras available");
    }

}
