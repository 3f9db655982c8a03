/*
 * Starts MainActivity on a landscape 1280x800dp screen, where the home is the tablet fragment. It
 * checks the big news cells, the countdown's day and hour numbers, the feed, and what taps on the
 * navigation grid, the live container and a feed item open. Several tests look at HomeCountdown's
 * handler queue to see whether its clock still ticks after the home is left or in off mode.
 */
package com.cyneza.home.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import com.cyneza.content.Content;
import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.layout.AbstractLayoutFragment;
import com.cyneza.settings.Configuration;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tablet home (layout 1 with tablet resources) as MainActivity shows it against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class HomeTabletFragmentTest {

    @Test
    public void homeShowsBigNewsCountdownGridAndFeedAndAGridTapNavigates() throws Exception {
        MainActivity activity = AppHarness.start().get();
        assertTrue(current(activity) instanceof HomeTabletFragment);

        List<String> bigNews = AppHarness.shown(activity, "tablet_home_content_cell_title");
        // Five big news cells, the first being the home document's lead.
        assertEquals(5, bigNews.size());
        assertEquals("tablet_home_content_cell_title: Hugo gana la prueba semanal y se libra de la nominación", bigNews.get(0));
        // The countdown reads 1 day and 2 hours, and the feed's title cell is followed by its
        // first item.
        assertEquals(Arrays.asList("tablet_home_next_event_text: Próxima gala", "tablet_counter_day_number: 1",
                "tablet_counter_hour_number: 2"), AppHarness.shown(activity, "tablet_home_next_event_text",
                "tablet_counter_day_number", "tablet_counter_hour_number"));
        assertEquals(Arrays.asList("feedTitle: Lo último", "item_title: Resumen de la gala 2"),
                AppHarness.shown(activity, "feedTitle", "item_title").subList(0, 2));

        GridView grid = activity.findViewById(R.id.tablet_home_navigation_grid);
        // The grid's first cell is the "Noticias" entry; performItemClick with that child view
        // fires the grid's item listener as a tap would.
        assertEquals("Noticias", ((android.widget.TextView) grid.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppHarness.settle(activity);
        // the home item's bkm://navigation/nav?navid=64952 is the config's menu item "Noticias#tablet" (layout 5)
        assertEquals("5", current(activity).layoutId);
        assertEquals("1100#title:Noticias", current(activity).datas);
    }

    @Test
    public void liveStateShowsTheLiveTitleAndOpensTheLive() throws Exception {
        MainActivity activity = AppHarness.start("counter-live").get();
        // In live mode only the live title is visible among the three state texts.
        assertEquals(Arrays.asList("tablet_home_live_en_directo: Gala en directo"),
                AppHarness.shown(activity, "tablet_home_live_en_directo", "tablet_home_next_event_text", "tablet_home_off_alternative_text"));

        activity.findViewById(R.id.tablet_home_live_container).performClick();
        AppHarness.settle(activity);
        // The live container opens layout 200 with the live channel JSON under the configured base
        // URL.
        assertEquals("200", current(activity).layoutId);
        assertEquals(Configuration.getInstance().getBaseUrl() + "/caronte/channel-live.json", current(activity).datas);
    }

    @Test
    public void offModeShowsTheAlternativeTextOnly() throws Exception {
        MainActivity activity = AppHarness.start("counter-off").get();
        // Off mode shows the counter's plain title through the alternative text view only.
        assertEquals(Arrays.asList("tablet_home_off_alternative_text: Próxima gala"),
                AppHarness.shown(activity, "tablet_home_live_en_directo", "tablet_home_next_event_text", "tablet_home_off_alternative_text"));
    }

    @Test
    public void aFeedItemOfNoKnownContentTypeLeavesTheHomeAsItIs() throws Exception {
        MainActivity activity = AppHarness.start().get();
        // The first feed content's id is rewritten to one of no known content type, so the click
        // finds nothing to open and the home stays current.
        ListView feed = activity.findViewById(R.id.tablet_home_feed_container).findViewById(R.id.list);
        ((Content) feed.getItemAtPosition(0)).contentId = "gala-2";
        feed.performItemClick(feed.getChildAt(0), 0, 0);
        AppHarness.settle(activity);
        assertTrue(current(activity) instanceof HomeTabletFragment);
    }

    @Test
    public void theCountdownClockStopsWhenTheHomeIsLeft() throws Exception {
        MainActivity activity = AppHarness.start().get();
        HomeCountdown countdown = activity.findViewById(R.id.tablet_home_countdown_container);
        // While the clock runs it keeps a message with what 0 pending on its handler, so
        // hasMessages(0) shows it ticking.
        assertTrue(countdown.mHandler.hasMessages(0));

        // Navigating to the news menu item replaces the home, and the pending tick message is
        // removed along with it.
        ApplicationManager.getInstance().navigateUrl("bkm://navigation/nav?navid=64952", true);
        AppHarness.settle(activity);
        assertEquals("5", current(activity).layoutId);
        assertFalse(countdown.mHandler.hasMessages(0));
    }

    @Test
    public void offModeStopsTheCountdownClock() throws Exception {
        MainActivity activity = AppHarness.start("counter-off").get();
        HomeCountdown countdown = activity.findViewById(R.id.tablet_home_countdown_container);
        // In off mode no tick message is queued at all.
        assertFalse(countdown.mHandler.hasMessages(0));
    }

    private static AbstractLayoutFragment current(MainActivity activity) {
        return (AbstractLayoutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }
}
