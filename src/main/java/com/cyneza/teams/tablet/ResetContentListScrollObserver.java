/*
 * Holds one process-wide publish channel for scroll-reset events, which TeamsFragment sends on
 * every cell click; a subscriber receives only the events sent after it subscribes.
 */
package com.cyneza.teams.tablet;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class ResetContentListScrollObserver {

    private static ResetContentListScrollObserver instance = null;

    private PublishSubject<ResetContentListScroll> subject = PublishSubject.create();

    /**
     * Created on first call and then reused, so every sender and listener shares one subject.
     */
    public static ResetContentListScrollObserver getInstance() {
        if (instance == null) {
            instance = new ResetContentListScrollObserver();
        }
        return instance;
    }

    public void sendEvent(ResetContentListScroll resetContentListScroll) {
        subject.onNext(resetContentListScroll);
    }

    public Observable<ResetContentListScroll> getEvents() {
        return subject;
    }
}
