/*
 * Registers a callback with the Didomi SDK's readiness hook only after a fixed five-second wait.
 */
package com.cyneza.didomi.interactors;

import android.os.Handler;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;

public class GetIsReadyDelay implements GetIsReady {
    @Override
    public void onReady(final DidomiCallable callable) throws Exception {
        // The no-argument Handler uses the calling thread's Looper, so onReady must be called from
        // a thread that has one.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            try {
                // Errors from this deferred call are printed and never reach the caller of
                // onReady.
                Didomi.getInstance().onReady(callable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 5000);
    }
}
