/*
 * Receives the outcome of a load: the mapped counter, or an error with no details.
 */
package com.cyneza.counter.domain;

import com.cyneza.counter.Counter;

public interface GetCounterCallback {
    void onSuccess(Counter counter);
    void onError();
}
