/*
 * Passes the callback straight to the Didomi SDK's readiness hook with no delay, and lets any
 * exception reach the caller.
 */
package com.cyneza.didomi.interactors;

import io.didomi.sdk.Didomi;
import io.didomi.sdk.functionalinterfaces.DidomiCallable;

public class GetIsReadyDidomi implements GetIsReady {
    @Override
    public void onReady(DidomiCallable callable) throws Exception {
        Didomi.getInstance().onReady(callable);
    }
}
