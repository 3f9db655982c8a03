/*
 * Callback through which MultiCameraService passes the raw camera info string, or reports that
 * there is none.
 */
package com.cyneza.players.live.multicamera.data;

public interface MultiCameraCallback {

    void onSuccess(String multiCameraInfo);

    void onError();

}
