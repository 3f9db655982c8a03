/*
 * Loads camera info from the service, parses it into entities and maps them to items for the
 * caller. With the service as written, the callback fires on the calling thread before execute
 * returns. A missing info string and a parse failure both end in onError, but with different
 * messages.
 */
package com.cyneza.players.live.multicamera.domain;

import com.cyneza.players.live.multicamera.MultiCameraMapper;
import com.cyneza.players.live.multicamera.data.MultiCameraCallback;
import com.cyneza.players.live.multicamera.data.MultiCameraEntity;
import com.cyneza.players.live.multicamera.data.MultiCameraParser;
import com.cyneza.players.live.multicamera.data.MultiCameraService;
import com.cyneza.utils.MalformedJSONException;

import java.util.List;

public class GetRealMultiCamera implements GetMultiCamera {

    private MultiCameraService service;
    private MultiCameraParser parser;
    private MultiCameraMapper mapper;

    public GetRealMultiCamera(MultiCameraService service,
                              MultiCameraParser parser,
                              MultiCameraMapper mapper) {
        this.service = service;
        this.parser = parser;
        this.mapper = mapper;
    }

    @Override
    public void execute(final GetMultiCameraCallback callback) {
        service.getMultiCameraInfo(new MultiCameraCallback() {
            @Override
            public void onSuccess(String multiCameraInfo) {
                // The success path still parses and maps the string, so it can end in onError as
                // well.
                manageSuccess(multiCameraInfo, callback);
            }

            @Override
            public void onError() {
                callback.onError("There is no cameras info available");
            }
        });
    }

    /**
     * Parse failures include a missing lives array and any count of valid cameras other than
     * exactly two. For example, three valid cameras, or two where one lacks trackId, lead here.
     * The caller then gets an empty message, unlike the missing-info case.
     */
    private void manageSuccess(String camerasInfo, GetMultiCameraCallback callback) {
        List<MultiCameraEntity> cameraEntities;
        try {
            cameraEntities = parser.parse(camerasInfo);
        } catch (MalformedJSONException e) {
            callback.onError("");
            return;
        }

        callback.onSuccess(mapper.map(cameraEntities));
    }

}
