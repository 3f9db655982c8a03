package es.veldevik.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.adobe.mobile.Config;
import com.cyneza.beans.MenuItem;
import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.players.tracker.EventTracker;
import com.cyneza.players.tracker.LiveVideoListener;
import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.meltenex.widget.videoplayer.R;
import com.meltenex.widget.videoplayer.VideoPlayerView;

import es.veldevik.gh14.AppHarness;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The trackers ApplicationTrackerManager adds at start receive the app start, the menu navigations and the
 * player events. Adobe's served SDK shows the hits it builds in its debug log; the app's own trackers log what
 * reaches them through BKMLog.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerManagerTest {

    @Before
    public void showTheLogs() {
        BKMLog.printLogs = true;
        Config.setDebugLogging(true);
    }

    @After
    public void quietAdobe() {
        // Config's debug flag is static, so it is switched off after each test rather than left on
        // for whatever runs next in the same process.
        Config.setDebugLogging(false);
    }

    /** The messages logged under the tag (BKMLog writes under "[DEBUG]") that contain the text. */
    static List<String> logged(String tag, String text) {
        // Goes through every item kept since the last ShadowLog.clear(), in logging order. The tag
        // must match exactly; the text may sit anywhere in the message.
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(tag) && item.msg.contains(text)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    static String adobeHits() {
        // Joins every queued Adobe hit into one string, so a check can use contains and its
        // failure message shows all the hits.
        return logged("ADBMobile", "Analytics - Request Queued").toString();
    }

    @Test
    public void startNavigationAndActionsReachTheTrackers() throws Exception {
        ActivityController<MainActivity> controller = AppHarness.start();
        String startHits = adobeHits();
        assertTrue(startHits, startHits.contains("pageName=gh14%2Finicio"));
        // Exactly one App Start per tracker; a second line would mean the start was tracked twice.
        assertEquals(1, logged("[DEBUG]", "Adobe track - App Start").size());
        assertEquals(1, logged("[DEBUG]", "Comscore track - App Start").size());
        // Without this clear, the start's own pageName hit would be read again below.
        ShadowLog.clear();

        // Navigates as a menu tap would; if no item has this qualified name, nothing navigates and
        // the noticias check fails.
        for (MenuItem item : ApplicationManager.getInstance().getDataManager().getMicroSite(false).menu.navigationChilds) {
            if (item.nameQualified.equals("Noticias#mobile")) {
                ApplicationManager.getInstance().navigate(item);
            }
        }
        // Waits for the looper and the app's threads, so hits sent after navigation are in the log
        // before it is read.
        AppHarness.settle(controller.get());

        String hits = adobeHits();
        assertTrue(hits, hits.contains("pageName=gh14%2Fnoticias"));
        ShadowLog.clear();

        // what a content detail and its share button hand on: BlueKai takes the page data, Adobe the named action
        Map<String, String> page = new HashMap<>();
        // A map of __bk_ page keys with no Action; the checks below expect it at BlueKai only, and
        // the share map at Adobe only.
        page.put("__bk_t", "Resumen de la gala 2");
        page.put("__bk_l", "https://www.example.org/gh14/resumen-gala-2");
        TrackerManager.sharedInstance().trackAction(page);
        Map<String, String> share = new HashMap<>();
        share.put("Action", "share");
        share.put("Title", "Resumen de la gala 2");
        TrackerManager.sharedInstance().trackAction(share);
        AppHarness.settle(controller.get());

        // The single BlueKai line must quote this same map's toString, so HashMap ordering cannot
        // make it differ.
        assertEquals(Collections.singletonList("[TrackerManager][BlueKai track - site gh14-bluekai-id data: "
                + page + "]"), logged("[DEBUG]", "BlueKai track"));
        List<String> actionHits = logged("ADBMobile", "Analytics - Request Queued");
        assertEquals(1, actionHits.size());
        // %3A is the encoded colon, so the hit names the action as AMACTION:share.
        assertTrue(actionHits.get(0), actionHits.get(0).contains("pev2=AMACTION%3Ashare"));
    }

    @Test
    public void playerEventsReachTheTrackers() throws Exception {
        ActivityController<MainActivity> controller = AppHarness.start();
        VideoPlayerView player = new VideoPlayerView(controller.get());
        // The EventTracker carries the video metadata, and LiveVideoListener passes the player's
        // callbacks on to it.
        EventTracker eventTracker = new EventTracker(player, TrackerManager.sharedInstance());
        Map<String, String> video = new HashMap<>();
        video.put(Tracker.VIDEO_ID, "MDSVID20240312_0002");
        video.put(Tracker.VIDEO_TITLE, "Resumen de la gala 2");
        video.put(Tracker.VIDEO_LENGTH, "120");
        eventTracker.putEvents(video);
        eventTracker.putEvent(Tracker.CONTENT_TYPE, Tracker.ContentType.VOD.toString());
        player.addVideoListener(new LiveVideoListener(eventTracker, new LiveVideoListener.OnVideoCompleteListener() {
            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
            }
        }));
        // Clears the start's log lines, so only playback events are counted.
        ShadowLog.clear();

        player.start();
        player.pause();
        // No media plays here, so completion is fired by calling the VideoView's listener
        // directly.
        shadowOf((VideoView) player.findViewById(R.id.video_player_video_view)).getOnCompletionListener().onCompletion(null);
        AppHarness.settle(controller.get());

        assertEquals(1, logged("[DEBUG]", "Comscore track - PLAY_CONTENT").size());
        assertTrue(logged("[DEBUG]", "Comscore track - PLAY_CONTENT").get(0).contains("ns_st_ci=MDSVID20240312_0002"));
        // Two lines: one for the pause and one for the completion.
        assertEquals(2, logged("[DEBUG]", "Comscore track - FINISH/PAUSE").size());
        String hits = adobeHits();
        // The length and title come from the video map, URL-encoded (%20 for spaces).
        assertTrue(hits, hits.contains("view=true&playerName=Android%20Player&length=120&name=Resumen%20de%20la%20gala%202"));
    }
}
