// Stand-in for io.didomi.sdk.functionalinterfaces.DidomiCallable (Didomi consent SDK, not served by any
// registry): the code Didomi.onReady runs once the SDK is ready.
package io.didomi.sdk.functionalinterfaces;

public interface DidomiCallable {

    void call() throws Exception;
}
