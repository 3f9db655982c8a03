/*
 * Serves the camera info string given at construction. It calls onError synchronously when that
 * string is null and onSuccess otherwise, so an empty string still counts as success.
 */
package com.cyneza.players.live.multicamera.data;

public class MultiCameraService {

    private String cameraInfo;

    public MultiCameraService(String cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public void getMultiCameraInfo(MultiCameraCallback callback) {
        if (cameraInfo == null) {
            callback.onError();
            return;
        }

        callback.onSuccess(cameraInfo);
    }

}
