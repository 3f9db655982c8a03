/*
 * Wires the multi-camera feature by hand: a presenter gets a GetRealMultiCamera built from a
 * service, a parser with its item parser, and a mapper. One shared instance keeps the camera info
 * and the latest Activity. setCamerasInfo must run before provideMultiCameraPresenter, because the
 * service captures the string when it is created.
 */
package com.cyneza.players.live.multicamera.di;

import android.app.Activity;

import com.cyneza.players.live.multicamera.MultiCameraMapper;
import com.cyneza.players.live.multicamera.MultiCameraPresenter;
import com.cyneza.players.live.multicamera.data.MultiCameraItemParser;
import com.cyneza.players.live.multicamera.data.MultiCameraParser;
import com.cyneza.players.live.multicamera.data.MultiCameraService;
import com.cyneza.players.live.multicamera.domain.GetMultiCamera;
import com.cyneza.players.live.multicamera.domain.GetRealMultiCamera;

public class MultiCameraInjector {

    /**
     * Created lazily on the first getInstance call and never cleared here, so camera info set
     * earlier carries over to later callers.
     */
    private static MultiCameraInjector instance;

    private String camerasInfo;

    private Activity activity;

    public static MultiCameraInjector getInstance(Activity activity) {
        if (instance == null) {
            instance = new MultiCameraInjector();
        }
        // Overwritten on every call, so presenters provided afterwards get the most recent
        // Activity, not the first one.
        instance.activity = activity;
        return instance;
    }

    /**
     * A value set later reaches only presenters provided afterwards; an unset or null value makes
     * the service report an error.
     */
    public void setCamerasInfo(String camerasInfo) {
        this.camerasInfo = camerasInfo;
    }

    public MultiCameraPresenter provideMultiCameraPresenter() {
        return new MultiCameraPresenter(provideGetMultiCamera(), activity);
    }

    /**
     * Every call builds a fresh object graph; nothing besides the injector itself is reused
     * between presenters.
     */
    private GetMultiCamera provideGetMultiCamera() {
        return new GetRealMultiCamera(
                provideMultiCameraService(),
                provideMultiCameraParser(),
                provideMultiCameraMapper());
    }

    private MultiCameraMapper provideMultiCameraMapper() {
        return new MultiCameraMapper();
    }

    private MultiCameraParser provideMultiCameraParser() {
        return new MultiCameraParser(provideMultiCameraItemParser());
    }

    private MultiCameraItemParser provideMultiCameraItemParser() {
        return new MultiCameraItemParser();
    }

    private MultiCameraService provideMultiCameraService() {
        return new MultiCameraService(camerasInfo);
    }

}
