/*
 * Gives the whole process one signal that a dialog was hidden, through a lazily created singleton
 * around a CompletableSubject. Subscribers get the completion through getEvent.
 */
package com.cyneza.didomi.rx;

import io.reactivex.Completable;
import io.reactivex.subjects.CompletableSubject;

public class DialogHiddenEvent {
    private static DialogHiddenEvent instance;
    private CompletableSubject completable = CompletableSubject.create();

    public static DialogHiddenEvent getInstance() {
        if (instance == null) {
            instance = new DialogHiddenEvent();
        }
        return instance;
    }

    /**
     * Only the first send has effect. After it the subject stays completed, and anyone who
     * subscribes later completes at once.
     */
    public void send() {
        completable.onComplete();
    }

    public Completable getEvent() {
        return completable;
    }
}
