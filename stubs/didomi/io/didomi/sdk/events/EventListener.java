// Stand-in for io.didomi.sdk.events.EventListener (Didomi consent SDK, not served by any registry):
// extend it and override the events to hear about.
package io.didomi.sdk.events;

public class EventListener {

    public void consentChanged(ConsentChangedEvent event) {
    }

    public void hideNotice(HideNoticeEvent event) {
    }
}
