package com.cyneza.players.live.liveplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.settings.Configuration;
import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.meltenex.widget.videoplayer.VideoLiveAdView;
import com.meltenex.widget.videoplayer.VideoLivePlayerView;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the live stream of the menu, channel → GreenBox → Caronte → Cerbero token → stream. */
@RunWith(RobolectricTestRunner.class)
public class VideoLiveStreamFragmentTest {

    @Test
    public void liveMenuItemPlaysTheCsaiStreamWithItsCerberoTokenAfterTheLiveAd() throws Exception {
        MainActivity activity = startSignedIn().get();

        ApplicationManager.getInstance().navigateUrl("bkm://navigation/nav?navid=64909", true);
        AppHarness.settle(activity);
        VideoLivePlayerView player = activity.findViewById(R.id.video_live_view);
        assertNull("the live ad comes first", player.getPath());

        // no ad server answers here: IMA reports the ad error, and the signal is loaded
        VideoLiveAdView ad = activity.findViewById(R.id.video_ad_view);
        ad.onAdError(noAdServer());
        AppHarness.settle(activity);

        // Caronte lists a DAI delivery first: the live player takes the client-side-ads (csai) HLS one
        String path = player.getPath();
        assertTrue(path, path.startsWith(Configuration.getInstance().defaultUrl + "/media/live.m3u8?hdnts=exp="));
        assertTrue(path, path.endsWith("~acl=*~hmac=gh14live"));
    }

    @Test
    public void caronteWithoutCsaiDeliveryShowsTheErrorAndGoesBack() throws Exception {
        MainActivity activity = startSignedIn("live-dai-only").get();

        ApplicationManager.getInstance().navigateUrl("bkm://navigation/nav?navid=64909", true);
        AppHarness.settle(activity);
        ((VideoLiveAdView) activity.findViewById(R.id.video_ad_view)).onAdError(noAdServer());
        AppHarness.settle(activity);

        assertEquals(activity.getString(R.string.error_video_player), ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.video_live_view));
    }

    private static ActivityController<MainActivity> startSignedIn(String... variants) throws Exception {
        ActivityController<MainActivity> controller = AppHarness.start(variants);
        // the Cerbero token asks for the signed-in Gigya user
        GSAPI.signInForTest(new GSObject("{\"UID\":\"gh14-user\",\"UIDSignature\":\"sig\",\"signatureTimestamp\":\"1709942340\"}"));
        AppHarness.settle(controller.get());
        return controller;
    }

    private static AdErrorEvent noAdServer() {
        return new AdErrorEvent() {
            @Override
            public AdError getError() {
                return new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_LOAD_TIMEOUT, "no ad server");
            }

            @Override
            public Object getUserRequestContext() {
                return null;
            }
        };
    }
}
