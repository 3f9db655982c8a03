/*
 * Starts MainActivity on the phone home under several backend variants and reads views through
 * AppHarness.shown, which lists the texts of views whose id starts with a given prefix. It checks
 * the news cells, the counter cell in each mode and where taps on the live button and the counter
 * lead. current and assertLiveShown read the fragment in the main container; its layoutId and
 * datas show which layout was opened and with what data.
 */
package com.cyneza.home.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cyneza.mainlib.MainActivity;
import com.cyneza.managers.ApplicationManager;
import com.cyneza.managers.layout.AbstractLayoutFragment;
import com.cyneza.settings.Configuration;

import es.veldevik.gh14.AppHarness;
import es.veldevik.gh14.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The phone home (layout 1) as MainActivity shows it against the backend stand-in; a tall screen shows every cell. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class HomeMobileFragmentTest {

    @Test
    public void homeShowsHighlightsWithoutRepeatsTheCountdownAndTheLiveButton() throws Exception {
        MainActivity activity = AppHarness.start().get();

        // the home document's five news, then the feed's news that are not among them
        assertEquals(Arrays.asList(
                "title_high_simple: Hugo gana la prueba semanal y se libra de la nominación",
                "title_regular: Resumen de la gala 2",
                "title_regular: Las mejores fotos de la gala 2",
                "title_regular: Así es por dentro la casa de GH 14",
                "title_high_full: El diario de la casa: día 3",
                "title_regular: Lucía y Marcos, nominados de la semana",
                "title_regular: Podcast GH 14: la semana en la casa",
                "title_regular: Arranca GH 14: así son los concursantes",
                "title_regular: La entrada de los concursantes en la casa",
                "title_regular: La casa de GH 14, en fotos"), AppHarness.shown(activity, "title_high_", "title_regular"));
        // The default variant is a countdown, whose time cell starts with "1d 2h ".
        assertEquals(Arrays.asList("title_counter: Próxima gala"), AppHarness.shown(activity, "title_counter"));
        assertTrue(AppHarness.shown(activity, "time_counter").get(0).startsWith("time_counter: 1d 2h "));

        // The live button opens layout 200 with the live channel JSON under the configured base
        // URL.
        activity.findViewById(R.id.live_button).performClick();
        AppHarness.settle(activity);
        assertLiveShown(activity);
    }

    @Test
    public void liveCounterShowsItsTitleAndOpensTheLive() throws Exception {
        MainActivity activity = AppHarness.start("counter-live").get();
        // In live mode only the title cell is shown, with the live title, and no time cell.
        assertEquals(Arrays.asList("title_counter: Gala en directo"), AppHarness.shown(activity, "title_counter", "time_counter"));

        activity.findViewById(R.id.counter_view_main).performClick();
        AppHarness.settle(activity);
        assertLiveShown(activity);
    }

    @Test
    public void offCounterShowsItsTitleAndOpensNothing() throws Exception {
        MainActivity activity = AppHarness.start("counter-off").get();
        // Off mode shows the plain title without a time, and a tap leaves the home fragment where
        // it is.
        assertEquals(Arrays.asList("title_counter: Próxima gala"), AppHarness.shown(activity, "title_counter", "time_counter"));

        activity.findViewById(R.id.counter_view_main).performClick();
        AppHarness.settle(activity);
        assertTrue(current(activity) instanceof HomeMobileFragment);
    }

    @Test
    public void counterMissingItsTitleIsNotShown() throws Exception {
        MainActivity activity = AppHarness.start("counter-no-title").get();
        // A counter without its title is left out altogether, while all ten news cells still show.
        assertEquals(new ArrayList<String>(), AppHarness.shown(activity, "title_counter", "time_counter"));
        assertEquals(10, AppHarness.shown(activity, "title_high_", "title_regular").size());
    }

    @Test
    public void countdownStopsWhenTheHomeIsLeft() throws Exception {
        MainActivity activity = AppHarness.start().get();
        TextView time = activity.findViewById(R.id.time_counter);
        // The text is taken before leaving. Navigating to a content and advancing the main looper
        // by 61 seconds would let a running countdown change it, so equal text means the clock
        // stopped.
        String shown = time.getText().toString();

        ApplicationManager.getInstance().navigateContent("MDSNWS20240312_0003", true);
        AppHarness.settle(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(shown, time.getText().toString());
    }

    private static void assertLiveShown(MainActivity activity) {
        // layout 200 with the live channel JSON is what both the live button and a live counter
        // must open.
        AbstractLayoutFragment live = current(activity);
        assertEquals("200", live.layoutId);
        assertEquals(Configuration.getInstance().getBaseUrl() + "/caronte/channel-live.json", live.datas);
    }

    private static AbstractLayoutFragment current(MainActivity activity) {
        return (AbstractLayoutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }
}
