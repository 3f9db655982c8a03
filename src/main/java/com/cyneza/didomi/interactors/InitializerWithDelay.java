/*
 * Runs the same Didomi initialization as InitializerDidomi, delayed by a set number of seconds on
 * the calling thread's Looper. Because init returns at once, Didomi is not yet initialized when it
 * returns, and later failures are printed rather than thrown.
 */
package com.cyneza.didomi.interactors;

import android.app.Application;
import android.os.Handler;

import com.cyneza.didomi.DidomiConfiguration;

import io.didomi.sdk.Didomi;

import timber.log.Timber;

public class InitializerWithDelay implements Initializer {
    private final int seconds;
    private DidomiConfiguration configuration;

    public InitializerWithDelay(DidomiConfiguration configuration, int seconds) {
        this.configuration = configuration;
        this.seconds = seconds;
    }

    @Override
    public void init(Application application) throws Exception {
        // The no-argument Handler needs a Looper on the calling thread, so init must be called
        // from such a thread.
        Handler handler = new Handler();
        // The delay is seconds * 1000 ms: for example, 3 waits 3000 ms, and 0 runs on a later turn
        // of the loop.
        handler.postDelayed(() -> {
            try {
                initDidomi(application);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, seconds * 1000);
    }

    /**
     * Matches InitializerDidomi.init argument for argument, so change both together if the SDK
     * call changes.
     */
    private void initDidomi(Application application) throws Exception {
        Timber.tag("Didomi").d("Remote config url: %s", configuration.getRemoteConfigUrl());
        Didomi.getInstance().initialize(
                application,
                configuration.getApiKey(),
                null,
                configuration.getRemoteConfigUrl(),
                null,
                false
        );
    }
}
