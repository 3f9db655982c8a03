/*
 * Drives the multi-camera screen. bind stores the screen and loads the cameras. A non-empty result
 * selects the first camera and asks the screen to start ads. adsReady then looks up the live info
 * for the current camera's signal and shows it. Every failure ends in showError with the same
 * fixed message. The camera results are moved to the UI thread with runOnUiThread. The live lookup
 * runs on the io scheduler, is observed on the main thread, and its subscription is disposed in
 * onDestroy.
 */
package com.cyneza.players.live.multicamera;

import android.app.Activity;

import com.cyneza.managers.Constants;
import com.cyneza.players.live.liveplayer.usecase.GetLiveInfo;
import com.cyneza.players.live.multicamera.domain.GetMultiCamera;
import com.cyneza.players.live.multicamera.domain.GetMultiCameraCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MultiCameraPresenter {

    private static final String ERROR_MSG = "No hay cámaras disponibles";

    private final GetMultiCamera getMultiCamera;
    private final Activity activity;

    private MultiCameraScreen screen;
    private MultiCameraItem currentCamera;
    private List<MultiCameraItem> cameras;
    private Disposable disposable;

    public MultiCameraPresenter(GetMultiCamera getMultiCamera, Activity activity) {
        this.getMultiCamera = getMultiCamera;
        this.activity = activity;
    }

    public void bind(MultiCameraScreen screen) {
        this.screen = screen;
        loadData();
    }

    private void loadData() {
        getMultiCamera.execute(new GetMultiCameraCallback() {
            @Override
            public void onSuccess(List<MultiCameraItem> cameras) {
                manageSuccess(cameras);
            }

            @Override
            public void onError(String error) {
                manageError();
            }
        });
    }

    private void manageSuccess(List<MultiCameraItem> cameras) {
        activity.runOnUiThread(() -> {
            // An empty list is treated as a failure, so currentCamera stays unset.
            if (cameras.isEmpty()) {
                screen.showError(ERROR_MSG);
            } else {
                this.cameras = cameras;
                currentCamera = this.cameras.get(0);
                // With ads disabled the screen gets null instead of the camera's ad URL.
                String adUrl = Constants.AD_ENABLED ? currentCamera.getAdsUrl() : null;
                screen.startAds(adUrl);
            }
        });
    }

    public void adsReady() {
        // Requires a prior successful, non-empty load; until then currentCamera is null.
        findLiveUrl(currentCamera.getSignal());
    }

    private void findLiveUrl(String signal) {
        // Each call replaces disposable, so onDestroy disposes only the most recent lookup.
        disposable = new GetLiveInfo().execute(signal)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        liveInfo -> screen.showVideo(signal, liveInfo),
                        error -> screen.showError(ERROR_MSG)
                );
    }

    private void manageError() {
        activity.runOnUiThread(() -> screen.showError(ERROR_MSG));
    }

    public void changeCameraClick() {
        // Switches between the first two entries only. Id 0 moves to index 1, and any other id
        // moves to index 0; with three cameras, camera 2 goes to camera 0. At least two cameras
        // must be loaded, or get(1) throws.
        if (currentCamera.getId() == 0) {
            currentCamera = cameras.get(1);
        } else {
            currentCamera = cameras.get(0);
        }
        // Restarts ads; the screen's ad callbacks then call adsReady, which loads the newly
        // selected camera's signal.
        screen.startAds("");
    }

    public void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
