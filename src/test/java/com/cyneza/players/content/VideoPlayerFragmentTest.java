/*
 * Drives on-demand video playback in the signed-in main activity under Robolectric. A video is
 * opened from an article's HTML link or from the videos list, the error path of a failing channel
 * is checked, and so is what happens when the activity is paused or left while the video's info
 * request is still pending. Assertions read the VideoView path through its shadow and the ad
 * view's private tag field through reflection. Together these show which stream was chosen and
 * which ad request was made.
 */
package com.cyneza.players.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.VideoView;

import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.Constants;
import com.cyneza.settings.Configuration;
import com.meltenex.widget.videoplayer.VideoLiveAdView;
import com.meltenex.widget.videoplayer.VideoPlayerView;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Video on demand, opened from the video of an article, with its video ad. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerFragmentTest {

    @Test
    public void articleVideoPlaysTheCaronteHlsStreamWithItsTokenAfterThePrerollRequest() throws Exception {
        ActivityController<MainActivity> controller = AppHarness.startSignedIn();
        MainActivity activity = controller.get();
        String base = Configuration.getInstance().defaultUrl;

        // the user taps the video of the article: the content SDK's page link bkm://videoplayer/play?...
        ApplicationManager.getInstance().navigateContent("MDSART20240312_0001", true);
        AppHarness.settle(activity);
        WebView article = activity.findViewById(R.id.contentView);
        // The article is shown with loadDataWithBaseURL, so its HTML is read back from the WebView
        // shadow rather than from a loaded page.
        String html = shadowOf(article).getLastLoadDataWithBaseURL().data;
        int link = html.indexOf("bkm://videoplayer/play?contentId=MDSVID20240312_0002");
        // The link runs from its start to the next double quote, which closes its attribute, and
        // handing it to the client's shouldOverrideUrlLoading imitates the tap. If the link were
        // absent, link would be -1 and substring would throw, failing the test here.
        shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, html.substring(link, html.indexOf('"', link)));
        AppHarness.settle(activity);

        // the channel's Caronte lists a DASH delivery first: the player gets the HLS one, with its Cerbero token
        VideoView video = activity.findViewById(R.id.video_player_video_view);
        String path = shadowOf(video).getVideoPath();
        // Only the start and end of the tokenised HLS path are checked; the token text between
        // them is not compared.
        assertTrue(path, path.startsWith(base + "/media/vod.m3u8?hdnts=exp="));
        assertTrue(path, path.endsWith("~acl=*~hmac=gh14vod"));
        // the preroll of the ads config (google-ima, /1234/ + gh14/videos) is requested for this 312 s video first
        VideoLiveAdView ad = activity.findViewById(R.id.video_ad_view);
        String tag = adTag(ad);
        assertTrue(tag, tag.startsWith("https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/1234/gh14/videos&"));
        assertTrue(tag, tag.contains("cust_params=cf%3Dlong_form&") && tag.contains("&vid=MDSVID20240312_0002&"));
        // A state of -1 means the shadow has recorded no start, pause or stop yet, so playback is
        // held back while the preroll request is pending.
        assertEquals(-1, shadowOf(video).getCurrentVideoState());

        // no ad server answers here: IMA reports the ad error, and the video starts
        ad.onAdError(AppHarness.noAdServer());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void videoOfTheVideosListPlaysTheChannelItsContentNames() throws Exception {
        ActivityController<MainActivity> controller = AppHarness.startSignedIn();
        MainActivity activity = controller.get();
        String base = Configuration.getInstance().defaultUrl;

        // the user opens "Vídeos" in the menu and taps its first video: the player gets the content id only
        AppHarness.tapFirstItemOf(activity, Constants.LAYOUT_ID_VIDEO_LIST);
        AppHarness.settle(activity);

        // the content document's dataConfig names the channel: its Caronte HLS stream with the Cerbero token
        VideoView video = activity.findViewById(R.id.video_player_video_view);
        // Putting the latest toast in the message shows the app's error text if the player never
        // appeared.
        assertNotNull("no player: " + ShadowToast.getTextOfLatestToast(), video);
        String path = shadowOf(video).getVideoPath();
        assertTrue(path, path.startsWith(base + "/media/vod.m3u8?hdnts=exp="));
        assertTrue(path, path.endsWith("~acl=*~hmac=gh14vod"));
        // A null toast text means no toast was shown during this test, so no error reached the
        // user.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoWhoseChannelFailsShowsTheErrorAndGoesBack() throws Exception {
        ActivityController<MainActivity> controller = AppHarness.startSignedIn();
        MainActivity activity = controller.get();

        ApplicationManager.getInstance().navigateVideo("MDSVID20240312_0002",
                Configuration.getInstance().defaultUrl + "/caronte/missing-channel.json");
        AppHarness.settle(activity);

        assertEquals(activity.getString(R.string.error_video_player), ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.video_player_video_view));
    }

    @Test
    public void theVideoPlayerRedrawsWhenAskedTo() throws Exception {
        MainActivity activity = AppHarness.startSignedIn().get();
        AppHarness.tapFirstItemOf(activity, Constants.LAYOUT_ID_VIDEO_LIST);
        AppHarness.settle(activity);

        VideoPlayerView player = activity.findViewById(R.id.video_view);
        // Clearing the flag first means wasInvalidated can only be true because of the invalidate
        // call below, not because of earlier drawing.
        shadowOf(player).clearWasInvalidated();
        player.invalidate();
        assertTrue(shadowOf(player).wasInvalidated());
    }

    @Test
    public void videoSentToTheBackgroundWhileItsInfoLoadsStillPlaysOnReturn() throws Exception {
        ActivityController<MainActivity> controller = openVideoWhileItsInfoLoads();
        MainActivity activity = controller.get();
        String base = Configuration.getInstance().defaultUrl;
        // Pausing and resuming while the info request is pending must not drop the video: after
        // settling, the path still points at the HLS stream.
        controller.pause().resume();
        AppHarness.settle(activity);

        String path = shadowOf((VideoView) activity.findViewById(R.id.video_player_video_view)).getVideoPath();
        assertNotNull(path);
        assertTrue(path, path.startsWith(base + "/media/vod.m3u8?hdnts=exp="));
    }

    @Test
    public void leavingThePlayerBeforeItsInfoArrivesLoadsNeitherTheVideoNorItsAd() throws Exception {
        MainActivity activity = openVideoWhileItsInfoLoads().get();
        // Both views are looked up before going back, because once the player is left its views
        // are gone from the activity and findViewById would return null.
        VideoView video = activity.findViewById(R.id.video_player_video_view);
        VideoLiveAdView ad = activity.findViewById(R.id.video_ad_view);
        activity.onBackPressed();
        AppHarness.settle(activity);

        // A null path and a null tag show that neither the video nor its ad was loaded for a
        // player that had already been left.
        assertNull(shadowOf(video).getVideoPath());
        assertNull(adTag(ad));
    }

    /** Signed in, a video opened by content id, its info request still under way. */
    private static ActivityController<MainActivity> openVideoWhileItsInfoLoads() throws Exception {
        ActivityController<MainActivity> controller = AppHarness.startSignedIn();
        String base = Configuration.getInstance().defaultUrl;
        ApplicationManager.getInstance().navigateVideo("MDSVID20240312_0002", base + "/caronte/channel-vod.json");
        // Only the main looper is idled here, not a full settle, so the controller comes back
        // while the video's info request is still in flight.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String adTag(VideoLiveAdView ad) throws Exception {
        // The ad tag is a private field read by reflection. It is null when no ad was requested,
        // as the last test expects. Renaming the field makes getDeclaredField throw
        // NoSuchFieldException.
        Field tag = VideoLiveAdView.class.getDeclaredField("tag");
        tag.setAccessible(true);
        return (String) tag.get(ad);
    }
}
