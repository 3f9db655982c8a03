/*
 * Lets a caller choose how to wait for Didomi readiness before a callback runs.
 */
package com.cyneza.didomi.interactors;

import io.didomi.sdk.functionalinterfaces.DidomiCallable;

public interface GetIsReady {
    void onReady(DidomiCallable callable) throws Exception;
}
