/*
 * Process-wide bus for talent cell clicks: holders push events through sendEvent into one shared
 * PublishSubject, and observers from getEvents get only events sent after they subscribe.
 */
package com.cyneza.teams;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class TalentCellObserver {
    private PublishSubject<TalentCellWasClicked> subject = PublishSubject.create();

    private static TalentCellObserver instance;

    /**
     * Creates the shared instance lazily on the first call and returns that same object
     * afterwards.
     */
    public static TalentCellObserver getInstance() {
        if (instance == null) {
            instance = new TalentCellObserver();
        }
        return instance;
    }

    public void sendEvent(TalentCellWasClicked event) {
        subject.onNext(event);
    }

    public Observable<TalentCellWasClicked> getEvents() {
        return subject;
    }
}
