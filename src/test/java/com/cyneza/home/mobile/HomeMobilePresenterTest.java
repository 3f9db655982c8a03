/*
 * Gets a HomeMobilePresenter from HomeNewsInjector once the app has started, binds a
 * RecordingScreen that logs each screen call by name, and checks the call order when the home
 * document is missing and on taps. A third test calls NetworkHomeFeedService directly with an
 * OkHttpClient and a callback that queues its outcome.
 */
package com.cyneza.home.mobile;

import static org.junit.Assert.assertEquals;

import com.cyneza.home.data.service.FeedServiceCallback;
import com.cyneza.home.data.service.NetworkHomeFeedService;
import com.cyneza.home.di.HomeNewsInjector;
import com.cyneza.mainlib.MainActivity;
import com.cyneza.settings.Configuration;

import es.veldevik.gh14.AppHarness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HomeMobilePresenter over GetRealHome as HomeNewsInjector joins them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeMobilePresenterTest {

    @Test
    public void noHomeDocumentShowsTheError() throws Exception {
        MainActivity activity = AppHarness.start().get();
        // Changing defaultUrl after the start sends the presenter's home request to a path with no
        // document.
        Configuration.getInstance().defaultUrl += "/gone"; // nothing is stored there
        RecordingScreen screen = new RecordingScreen();
        HomeNewsInjector.getInstance(activity).provideHomeMobilePresenter().bind(screen);
        AppHarness.settle(activity);

        // showLoading and showLiveButton come before the load's outcome, so they appear even when
        // it fails, and appendItems never follows.
        assertEquals(Arrays.asList("showLoading", "showLiveButton", "showError"), screen.calls);
    }

    @Test
    public void aTapOnANewsOpensItsContentAndTheLiveButtonTheLive() throws Exception {
        MainActivity activity = AppHarness.start().get();
        RecordingScreen screen = new RecordingScreen();
        HomeMobilePresenter presenter = HomeNewsInjector.getInstance(activity).provideHomeMobilePresenter();
        presenter.bind(screen);
        AppHarness.settle(activity);

        // items holds the list given to appendItems; index 4 is a post, and its content id is
        // opened. Both taps are asserted without a settle, so their screen calls happen right
        // away.
        presenter.onClick(screen.items.get(4));
        presenter.onLiveButtonClick();
        assertEquals(Arrays.asList("showLoading", "showLiveButton", "appendItems",
                "navigateToContent MDSPOS20240311_0001",
                "navigateToLive " + Configuration.getInstance().getBaseUrl() + "/caronte/channel-live.json"), screen.calls);
    }

    @Test
    public void aFeedAnsweredWithAnErrorStatusIsAnError() throws Exception {
        String baseUrl = AppHarness.startBackend();
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        // The callback may run on another thread; the queue hands the outcome back, and poll waits
        // up to 10 seconds, returning null if nothing arrived.
        new NetworkHomeFeedService(new OkHttpClient()).getFeed(baseUrl + "/gone/last.json", new FeedServiceCallback() {
            @Override public void onSuccess(String result) { results.add("onSuccess"); }
            @Override public void onError(String error) { results.add("onError"); }
        });
        // An error status counts as onError, not as onSuccess with the error body.
        assertEquals("onError", results.poll(10, TimeUnit.SECONDS));
    }

    /**
     * Each method records its name, plus the id or URL for navigations; appendItems also keeps the
     * list so a test can tap one of its items.
     */
    private static class RecordingScreen implements HomeMobileScreen {
        final List<String> calls = new ArrayList<>();
        List<HomeViewModel> items;

        @Override public void showLoading() { calls.add("showLoading"); }
        @Override public void appendItems(List<HomeViewModel> items) { calls.add("appendItems"); this.items = items; }
        @Override public void showError() { calls.add("showError"); }
        @Override public void showLiveButton() { calls.add("showLiveButton"); }
        @Override public void addTopSpaceToRecyclerView() { calls.add("addTopSpaceToRecyclerView"); }
        @Override public void navigateToContent(String contentId) { calls.add("navigateToContent " + contentId); }
        @Override public void navigateToUrl(String url) { calls.add("navigateToUrl " + url); }
        @Override public void navigateToLive(String url) { calls.add("navigateToLive " + url); }
    }
}
