/*
 * Opens the multicamera live screen from the menu in the signed-in main activity. It checks the
 * first camera's tokenised stream, the switch to the second camera through the cameras button, and
 * the error path for a camera list of the wrong size. The same VideoLivePlayerView reference is
 * read before and after the switch, so the switch must change that player's path.
 */
package com.cyneza.players.live.multicamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.settings.Configuration;
import com.meltenex.widget.videoplayer.VideoLivePlayerView;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Multicamera live from the menu; the cameras have no ad tag, so IMA refuses the request at once. */
@RunWith(RobolectricTestRunner.class)
public class MultiCameraFragmentTest {

    @Test
    public void firstCameraPlaysAndTheCamerasButtonSwitchesToTheSecond() throws Exception {
        MainActivity activity = AppHarness.startSignedIn().get();
        String base = Configuration.getInstance().defaultUrl;

        ApplicationManager.getInstance().navigateUrl("bkm://navigation/nav?navid=64910", true);
        AppHarness.settle(activity);
        VideoLivePlayerView player = activity.findViewById(R.id.video_live_view);
        String path = player.getPath();
        // Prefix and suffix together identify the camera: live.m3u8 with the gh14live key for the
        // first, and cam2.m3u8 with gh14cam2 after the click.
        assertTrue(path, path.startsWith(base + "/media/live.m3u8?hdnts=") && path.endsWith("~hmac=gh14live"));
        View cameras = activity.findViewById(R.id.cameras_button);
        assertEquals(View.VISIBLE, cameras.getVisibility());

        cameras.performClick();
        AppHarness.settle(activity);
        path = player.getPath();
        assertTrue(path, path.startsWith(base + "/media/cam2.m3u8?hdnts=") && path.endsWith("~hmac=gh14cam2"));
    }

    @Test
    public void aListWithoutExactlyTwoCamerasShowsTheErrorAndGoesBack() throws Exception {
        MainActivity activity = AppHarness.startSignedIn().get();
        // A lives list with a single entry, built by hand so the request carries exactly one
        // camera where the screen needs two.
        String oneCamera = "{\"lives\": [{\"signal\": \"" + Configuration.getInstance().defaultUrl
                + "/caronte/channel-live.json\", \"trackId\": \"gh14-camara-1\"}]}";

        // Uri.encode percent-escapes the JSON so its quotes, braces and colons survive as the
        // value of the datas query parameter.
        ApplicationManager.getInstance().navigateUrl("bkm://navigation/panel?lid=201&datas=" + Uri.encode(oneCamera), true);
        AppHarness.settle(activity);

        assertEquals(activity.getString(R.string.error_video_player), ShadowToast.getTextOfLatestToast());
        assertNull(activity.findViewById(R.id.video_live_view));
    }
}
