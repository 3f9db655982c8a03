package com.cyneza.teams.tablet;

// Event asking the content list to reset its scroll when another contestant is selected.
public class ResetContentListScroll {

    /**
     * Carries no data; receiving the event is the whole signal.
     */
    public ResetContentListScroll() {
    }
}
