package com.cyneza.players.live.liveplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.settings.Configuration;
import com.meltenex.widget.videoplayer.VideoLiveAdView;
import com.meltenex.widget.videoplayer.VideoLivePlayerView;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The live stream of the menu, channel → GreenBox → Caronte → Cerbero token → stream. */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveStreamFragmentTest {

    @Test
    public void liveMenuItemPlaysTheCsaiStreamWithItsCerberoTokenAfterTheLiveAd() throws Exception {
        // No variants are passed, so this runs on the default backend, where every service in the
        // chain answers.
        MainActivity activity = AppHarness.startSignedIn().get();

        ApplicationManager.getInstance().navigateUrl("bkm://navigation/nav?navid=64909", true);
        AppHarness.settle(activity);
        VideoLivePlayerView player = activity.findViewById(R.id.video_live_view);
        // The stream is not asked for while the live ad is pending, so the player has no path yet.
        assertNull("the live ad comes first", player.getPath());

        // no ad server answers here: IMA reports the ad error, and the signal is loaded
        VideoLiveAdView ad = activity.findViewById(R.id.video_ad_view);
        // With no ad server, the ad error is what moves the fragment on to load the signal.
        ad.onAdError(AppHarness.noAdServer());
        AppHarness.settle(activity);

        // Caronte lists a DAI delivery first: the live player takes the client-side-ads (csai) HLS one
        String path = player.getPath();
        // The prefix is built from Configuration's defaultUrl, so the check follows whatever base
        // the harness sets; hdnts carries the Cerbero token.
        assertTrue(path, path.startsWith(Configuration.getInstance().defaultUrl + "/media/live.m3u8?hdnts=exp="));
        // The token's last field is the hmac from the default backend's Cerbero answer.
        assertTrue(path, path.endsWith("~acl=*~hmac=gh14live"));
    }

    @Test
    public void caronteWithoutCsaiDeliveryShowsTheErrorOnceAndGoesBack() throws Exception {
        // In this variant Caronte lists only the DAI delivery, so there is no csai one to take.
        assertLiveErrorWith("live-dai-only");
    }

    @Test
    public void redrawingThePlayingLiveStreamKeepsItsPlayerAndPausingWithoutAnAdIsSafe() throws Exception {
        MainActivity activity = openLiveAfterItsAdError();
        VideoLiveAdView ad = activity.findViewById(R.id.video_ad_view);

        VideoLivePlayerView player = activity.findViewById(R.id.video_live_view);
        // Only the invalidation is asserted; the pause and seek below pass as long as they don't
        // throw.
        player.invalidate();
        assertTrue(shadowOf(player).wasInvalidated());
        player.pause();
        player.seekTo(0L);
        // no ad was loaded: pausing and resuming the ad view leaves the stream alone
        ad.pause();
        ad.resume();
    }

    // a service answering 200 with a body its parser can't read fails the chain as an error answer does
    @Test
    public void channelWithoutItsServicesShowsTheErrorAndGoesBack() throws Exception {
        assertLiveErrorWith("live-bad-channel");
    }

    @Test
    public void greenBoxAnswerThatIsNoObjectShowsTheErrorAndGoesBack() throws Exception {
        assertLiveErrorWith("live-bad-gbx");
    }

    @Test
    public void caronteDeliveryWithoutItsFieldsShowsTheErrorAndGoesBack() throws Exception {
        assertLiveErrorWith("live-bad-caronte");
    }

    @Test
    public void cerberoWithoutTokensShowsTheErrorAndGoesBack() throws Exception {
        assertLiveErrorWith("live-bad-cerbero");
    }

    private static void assertLiveErrorWith(String variant) throws Exception {
        MainActivity activity = openLiveAfterItsAdError(variant);

        // Exactly one toast: each failing variant must not report the error twice.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.error_video_player), ShadowToast.getTextOfLatestToast());
        // The live player view being gone shows the fragment went back.
        assertNull(activity.findViewById(R.id.video_live_view));
    }

    /** The live menu item, started signed in on the given backend variants, past IMA's ad error. */
    private static MainActivity openLiveAfterItsAdError(String... variants) throws Exception {
        // Variants go to the backend, so each one breaks a single step of the chain.
        MainActivity activity = AppHarness.startSignedIn(variants).get();
        ApplicationManager.getInstance().navigateUrl("bkm://navigation/nav?navid=64909", true);
        AppHarness.settle(activity);
        ((VideoLiveAdView) activity.findViewById(R.id.video_ad_view)).onAdError(AppHarness.noAdServer());
        AppHarness.settle(activity);
        return activity;
    }
}
