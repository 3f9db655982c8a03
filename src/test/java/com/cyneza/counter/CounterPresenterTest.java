/*
 * Checks how CounterMapper turns a CounterEntity into a Counter for each mode string, and which
 * fields each mode requires. It also checks what CounterPresenter shows and opens on a
 * CounterScreen. Each presenter gets a lambda loader that answers its callback with a counter or
 * an error, plus a set-up Activity. RecordingScreen keeps the last shown Counter and logs the
 * navigation and error calls by name.
 */
package com.cyneza.counter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyneza.counter.data.CounterEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CounterMapper's rules per mode and what CounterPresenter shows and opens for the mapped counter. */
@RunWith(RobolectricTestRunner.class)
public class CounterPresenterTest {

    private final CounterMapper mapper = new CounterMapper();

    @Test
    public void eachModeTakesItsTitleAndACounterMissingItIsRejected() throws Exception {
        // live takes the live title; off takes the plain title even when a live title is present.
        Counter live = mapper.map(entity("live", "Próxima gala", "Gala en directo", null));
        assertEquals(Counter.CounterMode.LIVE + " Gala en directo", live.getMode() + " " + live.getTitle());
        // "countdown" maps to COUNTER with the plain title, and the start is turned from seconds
        // to milliseconds: 1700000000 becomes 1700000000000.
        Counter countdown = mapper.map(entity("countdown", "Próxima gala", null, 1700000000L));
        assertEquals(Counter.CounterMode.COUNTER + " Próxima gala 1700000000000",
                countdown.getMode() + " " + countdown.getTitle() + " " + countdown.getStartTimestamp());
        Counter off = mapper.map(entity("off", "Próxima gala", "Gala en directo", null));
        assertEquals(Counter.CounterMode.OFF + " Próxima gala", off.getMode() + " " + off.getTitle());

        // Each mode needs the field it shows: live needs a live title, countdown needs both a
        // title and a start, and off needs a title.
        assertThrows(MissingArgumentException.class, () -> mapper.map(entity("live", "Próxima gala", null, null)));
        assertThrows(MissingArgumentException.class, () -> mapper.map(entity("countdown", null, null, 1700000000L)));
        assertThrows(MissingArgumentException.class, () -> mapper.map(entity("countdown", "Próxima gala", null, null)));
        assertThrows(MissingArgumentException.class, () -> mapper.map(entity("off", null, "Gala en directo", null)));
    }

    @Test
    public void countdownShowsTheTimeLeftAndOnlyOnceStartedOpensTheLive() throws Exception {
        // Start times are in seconds. 93784 s = 86400 + 7200 + 184, which is 1 day, 2 hours and a
        // few minutes ahead, so the shown time starts with "1d 2h " whatever the minutes read by
        // the time of the check.
        long now = System.currentTimeMillis() / 1000L;
        RecordingScreen upcoming = bindCountdown(now + 93784);
        assertEquals("Próxima gala", upcoming.shown.getTitle());
        assertTrue(upcoming.shown.getStartTime(), upcoming.shown.getStartTime().startsWith("1d 2h "));
        // A tap on a countdown that has not started calls nothing on the screen.
        assertEquals(new ArrayList<String>(), upcoming.calls);

        // A start 60 s in the past makes the presenter show a LIVE counter titled "Ir al directo",
        // and the tap then navigates to the live.
        RecordingScreen started = bindCountdown(now - 60);
        assertEquals(Counter.CounterMode.LIVE + " Ir al directo", started.shown.getMode() + " " + started.shown.getTitle());
        assertEquals(Arrays.asList("navigateToLive"), started.calls);
    }

    @Test
    public void counterModeCountsDownAndAFailureIsShownOnTheUiThread() throws Exception {
        // The mode constant itself is accepted as the entity's mode string and maps to COUNTER.
        Counter counter = mapper.map(entity(Counter.CounterMode.COUNTER, "Próxima gala", null, 1700000000L));
        assertEquals(Counter.CounterMode.COUNTER, counter.getMode());

        List<Thread> threads = new ArrayList<>();
        Thread[] loader = new Thread[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The loader calls onError from a new thread. join waits for that thread, and idling the
        // main looper then runs whatever the presenter posted. The assertion requires showError to
        // run exactly once, on the main looper's thread.
        new CounterPresenter(callback -> (loader[0] = new Thread(callback::onError)).start(), activity)
                .bind(new RecordingScreen() {
                    @Override public void showError() { threads.add(Thread.currentThread()); }
                });
        loader[0].join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), threads);
    }

    private RecordingScreen bindCountdown(long startSeconds) throws Exception {
        return bind(mapper.map(entity("countdown", "Próxima gala", null, startSeconds)));
    }

    /** Binds a presenter whose GetCounter gives the counter, then taps the counter. */
    private static RecordingScreen bind(Counter counter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This loader answers synchronously with the given counter.
        CounterPresenter presenter = new CounterPresenter(callback -> callback.onSuccess(counter), activity);
        RecordingScreen screen = new RecordingScreen();
        presenter.bind(screen);
        // Idling first lets the result posted to the main looper reach the screen before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        presenter.onCounterClicked();
        return screen;
    }

    /**
     * The builder takes null for any field, which is how the tests build counters that lack a
     * title, a live title or a start.
     */
    private static CounterEntity entity(String mode, String title, String liveTitle, Long startSeconds) {
        return new CounterEntity.Builder().setMode(mode).setTitle(title).setLiveTitle(liveTitle)
                .setStartTimestamp(startSeconds).build();
    }

    /**
     * Records instead of drawing: showCounter keeps only the last counter, and the other two
     * methods append their names to calls in call order.
     */
    private static class RecordingScreen implements CounterScreen {
        Counter shown;
        final List<String> calls = new ArrayList<>();

        @Override public void showCounter(Counter counter) { shown = counter; }
        @Override public void showError() { calls.add("showError"); }
        @Override public void navigateToLive() { calls.add("navigateToLive"); }
    }
}
