/*
 * Loads a counter asynchronously and reports the outcome through a GetCounterCallback.
 */
package com.cyneza.counter.domain;

public interface GetCounter {
    void execute(GetCounterCallback callback);
}
