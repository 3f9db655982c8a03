// Stand-in for io.didomi.sdk.events.ConsentChangedEvent (Didomi consent SDK, not served by any registry):
// sent to event listeners when the user's consent changes.
package io.didomi.sdk.events;

public class ConsentChangedEvent {
}
