// Stand-in for io.didomi.sdk.events.HideNoticeEvent (Didomi consent SDK, not served by any registry):
// sent to event listeners when the consent notice is hidden (the stand-in shows none).
package io.didomi.sdk.events;

public class HideNoticeEvent {
}
