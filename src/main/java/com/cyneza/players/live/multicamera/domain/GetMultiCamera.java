/*
 * Use-case contract whose implementations report camera items or an error message to the callback.
 */
package com.cyneza.players.live.multicamera.domain;

public interface GetMultiCamera {

    void execute(GetMultiCameraCallback callback);

}
