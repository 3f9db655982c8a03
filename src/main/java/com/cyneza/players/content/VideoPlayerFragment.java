/*
 * Plays one on-demand video in forced landscape, with an ad view layered over the player.
 * onViewCreated splits the datas string into a content id and an encoded feed URL, fetches the
 * VideoInfo on an IO thread and, back on the main thread, stores the URL and duration and calls
 * drawVideoLayout, which decides whether to build an ad tag and starts the ad view. Listeners
 * registered in addListeners set isVideoComplete and isAdComplete and navigate back once both are
 * true, or at once on a video error. onPause and onResume act on whichever of ad or video is
 * showing, and onDestroyView undoes the orientation, header, rotation and keep-screen-on changes.
 */
package com.cyneza.players.content;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meltenex.widget.videoplayer.VideoLiveAdView;
import com.meltenex.widget.videoplayer.VideoPlayerView;
import com.crashlytics.android.Crashlytics;
import com.cyneza.beans.MenuItem;
import com.cyneza.beans.MicroSite;
import com.cyneza.didomi.vendors.GoogleVendor;
import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.Constants;
import com.cyneza.managers.DataManager;
import com.cyneza.managers.LVMenuHelper;
import com.cyneza.players.GenerateAdTag;
import com.cyneza.players.content.usecase.GetVideoInfo;
import com.cyneza.players.tracker.EventTracker;
import com.cyneza.players.tracker.EventsLog;
import com.cyneza.players.tracker.LiveVideoAdListener;
import com.cyneza.players.tracker.LiveVideoListener;
import com.cyneza.settings.Configuration;
import com.cyneza.utils.LayoutFragment;
import com.veldevik.ads.AdsManager;
import com.veldevik.ads.model.VideoAd;

import es.veldevik.gh14.R;
import es.veldevik.tracking.Tracker;
import es.veldevik.tracking.TrackerManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class VideoPlayerFragment extends LayoutFragment {
    public static final String PARAM_DATA_CONFIG = "PARAM_DATA_CONFIG";
    private static final String TAG = "VIDEO PLAYER FRAGMENT";

    private String contentId = null;
    private String videoUrl = null;
    /**
     * Set in onPause once a video URL is known; it makes onResume restart playback and makes the
     * next drawVideoLayout call return early.
     */
    private boolean recoveringFromBackground = false;
    private VideoPlayerView videoView;
    private VideoLiveAdView adView;
    private String videoLayoutId = null;
    /**
     * Orientation the activity had requested before this fragment forced landscape, restored in
     * onDestroyView; portrait is only the default until onViewCreated reads the real value.
     */
    private int previousOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private int videoDuration;
    private EventTracker eventTracker;
    /**
     * This and isAdComplete must both be true before the fragment navigates back, whichever of
     * video and ad finishes last.
     */
    private boolean isVideoComplete;
    private boolean isAdComplete;
    /**
     * Subscription to the video info fetch, disposed in onDestroyView so a late result cannot draw
     * into a destroyed view.
     */
    private Disposable disposable;

    @Override
    public int getOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    public int getResourceLayout() {
        return R.layout.video_player_layout_common;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                // Keeps the screen awake while the fragment exists; onDestroyView clears the flag
                // again.
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    @Override
    public void _init() {
        destroyAd();
    }

    @Override
    public void _asyncLoad() {

    }

    @Override
    public void _drawLayout(View view) {

    }

    /**
     * Requires the host to be a MainActivity, since the cast throws ClassCastException otherwise;
     * rotation handling stays switched off until onDestroyView.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        ((MainActivity) getActivity()).ignoreRotations(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be read before the next line overwrites the requested orientation, otherwise
        // onDestroyView would restore landscape instead of the earlier value.
        this.previousOrientation = getActivity().getRequestedOrientation();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        ((MainActivity) getActivity()).hideHeader();
        this.videoView = view.findViewById(R.id.video_view);
        this.adView = view.findViewById(R.id.video_ad_view);
        adView.setVideoView(videoView);

        // addListeners uses both videoView and adView, so it has to follow the findViewById calls
        // above.
        addListeners();

        Crashlytics.log("Datas: " + datas);
        // datas is "#"-separated: the content id is the second part, the URL-encoded feed the third
        String[] contentData = datas.split("#");
        // Example: datas "a#123#feed%2Fone" gives contentId "123" and encoded feed "feed%2Fone",
        // which decodes to "feed/one"; a datas string with no "#" becomes the whole id, and the
        // feed URL is then empty.
        this.contentId = contentData.length > 1 ? contentData[1] : datas;
        String srcEncodeURL = contentData.length > 2 ? contentData[2] : "";

        String videoFeedURL;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch branch that
            // abandons setup is not expected to run.
            videoFeedURL = URLDecoder.decode(srcEncodeURL, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        Timber.d("Load video stream: " + videoFeedURL);

        // subscribeOn runs the fetch on the IO scheduler and observeOn delivers the result on the
        // main thread, so both callbacks may touch views.
        disposable = new GetVideoInfo()
            .execute(contentId, videoFeedURL)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(info -> {
            videoUrl = info.getSrcUrl();
            videoDuration = info.getDurationInSecs();

            // videoExtraData must be filled before drawVideoLayout, which copies it into the event
            // tracker.
            videoExtraData.put("videoTitle", info.getTitle());
            videoExtraData.put("videoCategory", info.getSection());
            videoExtraData.put("videoLength", String.valueOf(videoDuration));
            videoExtraData.put("contentType", Tracker.ContentType.VOD.toString());

            drawVideoLayout(view);
        }, error -> {
            Timber.e("Video Error: %s", error.getLocalizedMessage());
            Timber.e(error);
            showError();
            ApplicationManager.getInstance().goBack();
        });
    }

    @Override
    public void onResume() {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Only after a pause that happened with a known URL: the ad resumes if it is on screen,
        // otherwise the video starts again.
        if (this.recoveringFromBackground) {
            if (adView != null && adView.isAdDisplayed()) {
                adView.resume();
            } else {
                this.videoView.start();
            }
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // A pause before the fetch returns leaves videoUrl null, so the flag stays false and a
        // later resume does not start a player with no source.
        recoveringFromBackground = videoUrl != null;
        if (adView != null && adView.isAdDisplayed()) {
            adView.pause();
        } else {
            this.videoView.pause();
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Disposing first stops a late fetch result from calling drawVideoLayout on a player that
        // is about to be released.
        if (disposable != null) {
            disposable.dispose();
        }
        // After release the player cannot be reused, so the fragment must not call into it again
        // once this runs.
        videoView.stop();
        videoView.release();
        getActivity().setRequestedOrientation(previousOrientation);
        ((MainActivity) getActivity()).showHeader();
        ((MainActivity) getActivity()).ignoreRotations(false);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        super.onDestroyView();
    }

    public void drawVideoLayout(View view) {

        // Returns early only when onPause has already set the flag, and clears it here, so the
        // following onResume will not restart the video either.
        if (recoveringFromBackground) {
            recoveringFromBackground = false;
            return;
        }

        // The ad lookup and tracker updates run before the null URL check, so tracking data is
        // pushed even when playback then fails.
        VideoAd adTag = getAdsInformation();

        eventTracker.putEvents(videoExtraData);
        eventTracker.putEvent("contentType", Tracker.ContentType.VOD.toString());

        this.adView.setVideoView(this.videoView);

        if (videoUrl == null) {
            showError();
            return;
        }

        try {
            this.videoView.setVideoPath(videoUrl);

            // A true result means the user has disabled this vendor, which GenerateAdTag turns
            // into npa=1; without a context the flag stays false and the tag is requested without
            // npa.
            boolean adTargetingRequest = false;
            if (getContext() != null) {
                adTargetingRequest = GoogleVendor.getInstance().isDisabled(getContext());
            }

            // The ad view is always started: with no ad configured, or with rolls blocked for the
            // microsite, it starts with no new tag; otherwise the tag is built with the ad's
            // domain plus category as the ad unit path.
            if (adTag != null) {
                if (isInAdBlacklist()) {
                    adView.start();
                } else {
                    String tag = new GenerateAdTag().getTagUrl(
                            contentId,
                            adTag.getDomain() + adTag.getCategory(),
                            videoDuration,
                            adTargetingRequest
                    );
                    adView.setTag(tag);
                    adView.start();
                }
            } else {
                adView.start();
            }
        } catch (Exception e) {
            showError();
        }

        // In non-release builds a debug text view shows messages logged under the VideoProgress
        // tag; the planted tree is global and keeps a reference to this view.
        if (!Configuration.getInstance().isReleaseVersion()) {
            final TextView debugTextView = view.findViewById(R.id.debugTextView);
            debugTextView.setVisibility(View.VISIBLE);
            Timber.plant(new Timber.Tree() {
                @Override
                protected void log(int priority, @Nullable String tag, @NotNull String message, @Nullable Throwable t) {
                    if (tag != null && tag.equalsIgnoreCase("VideoProgress")) {
                        debugTextView.setText(message);
                    }
                }
            });
        }
    }

    /**
     * Shows a long toast with a fixed message saying the video cannot be played right now; the
     * listener callbacks check getActivity and isAdded before calling it.
     */
    private void showError() {
        Toast.makeText(getContext(), "No es posible reproducir el v\u00eddeo en estos momentos", Toast
                .LENGTH_LONG).show();
    }

    @Override
    public void onOrientationChange(int orientation, int oldOrientation) {
        // Re-forces landscape on every orientation change so the user cannot rotate back to
        // portrait while the video is open.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onOrientationChange(orientation, oldOrientation);
    }

    /**
     * The EventTracker created here is also used by drawVideoLayout, so this must run in
     * onViewCreated before the info fetch can complete.
     */
    private void addListeners() {
        eventTracker = new EventTracker(videoView, TrackerManager.sharedInstance());

        videoView.addVideoListener(
                new LiveVideoListener(eventTracker, new LiveVideoListener.OnVideoCompleteListener() {
                    @Override
                    public void onVideoComplete() {
                        isVideoComplete = true;
                        // Navigates back only when the ad side has also finished; the getActivity
                        // and isAdded checks keep it from acting on a detached fragment.
                        if (isAdComplete) {
                            if (getActivity() != null && isAdded()) {
                                ApplicationManager.getInstance().goBack();
                            }
                        }
                    }

                    @Override
                    public void onVideoError() {
                        // A playback error closes the fragment at once, without waiting for the ad
                        // to finish.
                        if (getActivity() != null && isAdded()) {
                            showError();
                            ApplicationManager.getInstance().goBack();
                        }
                    }
                })
        );

        adView.addAdListener(
            new LiveVideoAdListener(eventTracker, new LiveVideoAdListener.OnAdCompleteListener() {
            @Override
            public void onAdBegin() {

            }

            @Override
            public void onAdComplete() {
                isAdComplete = true;
                if (isVideoComplete) {
                    if (getActivity() != null && isAdded()) {
                        ApplicationManager.getInstance().goBack();
                    }
                }
            }

            @Override
            public void onAdError() {
                // An ad error counts as ad completion, so a failed ad still lets the fragment
                // close once the video ends.
                isAdComplete = true;
                if (isVideoComplete) {
                    if (getActivity() != null && isAdded()) {
                        ApplicationManager.getInstance().goBack();
                    }
                }
            }
        }));

        // One EventsLog instance listens to both the player and the ad view.
        EventsLog logger = new EventsLog();
        videoView.addVideoListener(logger);
        adView.addAdListener(logger);
    }

    /**
     * True when no microsite is loaded or the microsite blocks rolls; drawVideoLayout then still
     * starts the ad view, just without setting a tag.
     */
    private boolean isInAdBlacklist() {
        final ApplicationManager appManager = ApplicationManager.getInstance();
        final DataManager dataManager = appManager.getDataManager();
        MicroSite microSite = dataManager.getMicroSite(false);
        return microSite == null || microSite.isRollsBlocked();
    }

    private VideoAd getAdsInformation() {

        // With ads switched off by the Constants flag this returns null, and drawVideoLayout
        // starts the ad view without a tag.
        if (!Constants.AD_ENABLED) {
            return null;
        }

        final ApplicationManager appManager = ApplicationManager.getInstance();
        final DataManager dataManager = appManager.getDataManager();
        final AdsManager adsManager = appManager.getAdsManager();

        String pageId;
        MicroSite microSite = dataManager.getMicroSite(false);
        MenuItem rootMenuItem = microSite.menu;

        MenuItem menuItem = LVMenuHelper.getMenuItemForLayoutContentsFromMenuOrLastSection(videoLayoutId,
                datas, rootMenuItem);

        // The page id comes from the menu item matching this layout and datas, falling back to
        // "default" when no item matches or it has no navigation id.
        if (menuItem != null && menuItem.navigationId != null) {
            pageId = menuItem.navigationId;
        } else {
            pageId = "default";
        }

        // The first ad reporting itself valid is used; an empty list or no valid entry gives null.
        List<VideoAd> ads = adsManager.getVideoAds(pageId, false);
        for (VideoAd videoAd : ads) {
            if (videoAd.isValidAd()) {
                return videoAd;
            }
        }
        return null;
    }
}
