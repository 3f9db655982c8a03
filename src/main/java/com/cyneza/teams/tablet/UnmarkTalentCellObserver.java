/*
 * Shares one publish channel for the id of the clicked talent cell; holders and the adapter
 * subscribe, and each sees only events sent after it subscribed.
 */
package com.cyneza.teams.tablet;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class UnmarkTalentCellObserver {

    private static UnmarkTalentCellObserver instance = null;

    /**
     * onNext runs the subscribers on the caller's thread before sendEvent returns.
     */
    private PublishSubject<UnmarkTalentCell> subject = PublishSubject.create();

    public static UnmarkTalentCellObserver getInstance() {
        if (instance == null) {
            instance = new UnmarkTalentCellObserver();
        }
        return instance;
    }

    public void sendEvent(UnmarkTalentCell unmarkTalentCell) {
        subject.onNext(unmarkTalentCell);
    }

    public Observable<UnmarkTalentCell> getEvents() {
        return subject;
    }
}
