/*
 * Turns camera entities into items in list order. The position becomes the id, so three entities
 * give ids 0, 1 and 2, and an empty list gives an empty result.
 */
package com.cyneza.players.live.multicamera;

import com.cyneza.players.live.multicamera.data.MultiCameraEntity;

import java.util.ArrayList;
import java.util.List;

public class MultiCameraMapper {

    public List<MultiCameraItem> map(List<MultiCameraEntity> entities) {
        List<MultiCameraItem> cameras = new ArrayList<>();
        // Counts up from 0, so the first entity always gets id 0, which the presenter's camera
        // switch checks.
        int cont = 0;
        for (MultiCameraEntity entity : entities) {
            MultiCameraItem camera = new MultiCameraItem.Builder()
                    .setCameraId(cont)
                    .setSignal(entity.getSignal())
                    .setAdsUrl(entity.getAdsUrl())
                    .setTrackInfo(entity.getTrackInfo())
                    .build();
            cont++;
            cameras.add(camera);
        }
        return cameras;
    }
}
