/*
 * Display and navigation operations that CounterPresenter drives from its loaded counter data.
 */
package com.cyneza.counter;

public interface CounterScreen {

    void showCounter(Counter counter);
    void navigateToLive();
    void showError();
}
