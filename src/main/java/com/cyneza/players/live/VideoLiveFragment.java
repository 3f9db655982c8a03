/*
 * Base fragment for full-screen live video. At creation it keeps the screen on. Once its view
 * exists, it puts the host activity into a landscape mode without header or navigation bar, and
 * links the ad view and event tracker to the live player. The orientation in force before
 * landscape is saved and put back when the view is destroyed, along with the header and normal
 * rotation handling. Pause and resume act on whichever of the ad or the live player is showing.
 * The inflated layout must contain both the video_live_view and video_ad_view views, since both
 * are used without null checks.
 */
package com.cyneza.players.live;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meltenex.widget.videoplayer.VideoLiveAdView;
import com.meltenex.widget.videoplayer.VideoLivePlayerView;
import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.layout.BasicLayoutFragment;
import com.cyneza.players.tracker.EventTracker;

import es.veldevik.gh14.R;
import es.veldevik.tracking.TrackerManager;

public class VideoLiveFragment extends BasicLayoutFragment {

    protected VideoLivePlayerView videoPlayer;
    protected VideoLiveAdView adView;

    protected EventTracker eventTracker;
    
    /**
     * Set true on the first pause, so onResume restarts playback only after the fragment has been
     * paused; the first resume after creation leaves playback alone.
     */
    private boolean recoveringFromBackground = false;
    /**
     * Orientation requested before landscape was forced; restoreActivityStatus requests it again
     * when the view is destroyed.
     */
    private int previousOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        destroyAd();
        keepScreenOn(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the orientation change so rotation events are already ignored when landscape
        // is requested.
        setupActivityStatus();
        setLandscapeOrientation();

        videoPlayer = view.findViewById(R.id.video_live_view);
        adView = view.findViewById(R.id.video_ad_view);
        // The ad view gets the player before the tracker is built, so both share the same player
        // instance.
        adView.setVideoView(videoPlayer);

        eventTracker = new EventTracker(videoPlayer, TrackerManager.sharedInstance());
    }

    private void keepScreenOn(boolean keepScreen) {
        FragmentActivity activity = getActivity();
        // A fragment not attached to an activity has no window to flag, so the call does nothing.
        if (activity != null) {
            Window window = activity.getWindow();
            if (window == null)
                return;
            if (keepScreen)
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            else
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void setupActivityStatus() {
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        MainActivity activity = (MainActivity) getActivity();
        activity.ignoreRotations(true);
        activity.hideHeader();
        activity.hideNavigationBarView();
    }

    private void setLandscapeOrientation() {
        // The current value is read before it is overwritten; otherwise the portrait default would
        // be restored instead.
        previousOrientation = getActivity().getRequestedOrientation();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onDestroyView() {
        // The player is stopped and released before the activity's orientation, header and
        // screen-on flag are restored.
        videoPlayer.stop();
        videoPlayer.release();

        restoreActivityStatus();

        super.onDestroyView();
    }

    private void restoreActivityStatus() {
        MainActivity activity = (MainActivity) getActivity();
        activity.setRequestedOrientation(previousOrientation);
        activity.showHeader();
        activity.ignoreRotations(false);

        keepScreenOn(false);
    }

    protected void showError() {
        Toast.makeText(getActivity(), R.string.error_video_player, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        // Force landscape again every time the fragment is resumed
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        if (recoveringFromBackground) {
            // Resumes whichever of the two onPause paused, so an ad interrupted by backgrounding
            // continues instead of jumping to the live stream.
            if (adView.isAdDisplayed())
                adView.resume();
            else
                videoPlayer.start();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        recoveringFromBackground = true;
        if (adView.isAdDisplayed())
            adView.pause();
        else
            videoPlayer.pause();

        super.onPause();
    }
}
