/*
 * Live screen that can switch between camera feeds. On creation it passes the inherited datas to
 * an injector and gets a presenter, which is bound once the views exist. The presenter loads the
 * cameras and calls startAds. When the ad completes or fails, the camera button appears and the
 * presenter is told adsReady, which leads to showVideo with the stream. Pressing the camera button
 * stops playback, shows the loading view and asks the presenter to switch camera, which restarts
 * that ad path. The end of the video, a video error or any presenter error leaves the screen
 * through goBack.
 */
package com.cyneza.players.live.multicamera;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.cyneza.managers.ApplicationManager;
import com.cyneza.players.live.VideoLiveFragment;
import com.cyneza.players.live.liveplayer.usecase.LiveInfo;
import com.cyneza.players.live.multicamera.di.MultiCameraInjector;
import com.cyneza.players.tracker.EventsLog;
import com.cyneza.players.tracker.LiveVideoAdListener;
import com.cyneza.players.tracker.LiveVideoListener;

import es.veldevik.gh14.R;
import es.veldevik.tracking.Tracker;
import es.veldevik.tracking.TrackingConstants;

public class MultiCameraFragment extends VideoLiveFragment implements MultiCameraScreen {

    private ProgressBar loadingView;
    private Button camerasButton;

    private MultiCameraPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injector receives the camera data before the presenter is provided, so the presenter
        // is built with that data.
        MultiCameraInjector injector = MultiCameraInjector.getInstance(getActivity());
        injector.setCamerasInfo(datas);
        presenter = injector.provideMultiCameraPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_multicamera, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated, which assigns videoPlayer, adView and eventTracker. The
        // listeners only read loadingView and camerasButton when they fire, so assigning those
        // afterwards works.
        setupVideoPlayer();
        loadingView = view.findViewById(R.id.loading_multicamera);
        camerasButton = view.findViewById(R.id.cameras_button);
        setupButton();
        // Binding comes last because it starts loading, and the presenter's callbacks use the
        // loading view and button set up above.
        presenter.bind(this);
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroy();
        super.onDestroyView();
    }

    private void setupButton() {
        // Hidden until the first ad finishes or fails, so the camera cannot be switched before a
        // stream is requested.
        camerasButton.setVisibility(View.GONE);
        camerasButton.setOnClickListener(view -> {
            // The current stream stops before the presenter picks the other camera and restarts
            // ads, so the old feed does not keep playing under the ad.
            videoPlayer.stop();
            loadingView.setVisibility(View.VISIBLE);
            presenter.changeCameraClick();
        });
    }

    private void setupVideoPlayer() {
        videoPlayer.addVideoListener(new LiveVideoListener(eventTracker, new LiveVideoListener.OnVideoCompleteListener() {
            @Override
            public void onVideoComplete() {
                // Completion may arrive after the fragment is detached; navigating back then is
                // skipped.
                if (getActivity() != null && isAdded())
                    ApplicationManager.getInstance().goBack();
            }

            @Override
            public void onVideoError() {
                if (getActivity() != null && isAdded())
                    ApplicationManager.getInstance().goBack();
            }
        }));
        adView.addAdListener(new LiveVideoAdListener(eventTracker, new LiveVideoAdListener.OnAdCompleteListener() {
            @Override
            public void onAdBegin() {
                // Loading is hidden once the ad starts because the ad now fills the screen.
                camerasButton.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onAdComplete() {
                // An ad error is handled like completion, so a failed ad still leads on to the
                // live stream.
                camerasButton.setVisibility(View.VISIBLE);
                presenter.adsReady();
            }

            @Override
            public void onAdError() {
                camerasButton.setVisibility(View.VISIBLE);
                presenter.adsReady();
            }
        }));
        EventsLog eventsLog = new EventsLog();
        videoPlayer.addVideoListener(eventsLog);
        adView.addAdListener(eventsLog);
        // Each controller event flips the button between visible and gone. For example, one event
        // shows a hidden button and the next hides it again.
        videoPlayer.setControllerListener(event -> {
                if (camerasButton.getVisibility() ==  View.VISIBLE)
                    camerasButton.setVisibility(View.GONE);
                else
                    camerasButton.setVisibility(View.VISIBLE);

        });
    }

    @Override
    public void startAds(String adUrl) {
        // The URL reaches the ad view through its tag, which is set before start(). The presenter
        // passes null here when ads are disabled.
        adView.setTag(adUrl);
        adView.start();
    }

    @Override
    public void showVideo(String signal, LiveInfo liveInfo) {
        // The tracking fields are set before START_VIDEO is tracked, so they are already in place
        // when the start event is recorded.
        eventTracker.putEvent("contentType", Tracker.ContentType.Live.toString());
        eventTracker.putEvent("videoTitle", TrackingConstants.getLiveTitle(signal));
        eventTracker.putEvent("videoCategory", "Live");
        eventTracker.putEvent("videoProgramName", liveInfo.getProgramName());

        loadingView.setVisibility(View.GONE);
        videoPlayer.setVideoPath(liveInfo.getStreamUrl());
        videoPlayer.start();
        eventTracker.trackEvent(Tracker.VideoEvent.START_VIDEO);
    }

    @Override
    public void showError(String error) {
        // Presenter callbacks can arrive after the fragment has left its activity; then the toast
        // and navigation are skipped. The errorMsg argument is not shown; the generic video error
        // string is.
        if (getActivity() != null && isAdded()) {
            loadingView.setVisibility(View.GONE);
            showError();
            ApplicationManager.getInstance().goBack();
        }
    }
}
