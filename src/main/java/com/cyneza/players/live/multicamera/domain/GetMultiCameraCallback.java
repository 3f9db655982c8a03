/*
 * Receives mapped camera items on success, or a message on failure; that message may be empty.
 */
package com.cyneza.players.live.multicamera.domain;

import com.cyneza.players.live.multicamera.MultiCameraItem;

import java.util.List;

public interface GetMultiCameraCallback {

    void onSuccess(List<MultiCameraItem> multiCameraItems);

    void onError(String error);

}
