/*
 * Reports, once per process, whether the SDK became ready, through a lazily created singleton
 * around a CompletableSubject. That subject ends either with completion (send) or with an error
 * carrying a message (error).
 */
package com.cyneza.didomi.rx;

import io.reactivex.Completable;
import io.reactivex.subjects.CompletableSubject;

public class IsReadyEvent {
    private static IsReadyEvent instance;
    private CompletableSubject completable = CompletableSubject.create();

    public static IsReadyEvent getInstance() {
        if (instance == null) {
            instance = new IsReadyEvent();
        }
        return instance;
    }

    public void send() {
        completable.onComplete();
    }

    /**
     * Subscribers see only the first of send or error. Anyone who subscribes later gets that same
     * end signal at once.
     */
    public void error(String message) {
        completable.onError(new Throwable(message));
    }

    public Completable getEvent() {
        return completable;
    }
}
