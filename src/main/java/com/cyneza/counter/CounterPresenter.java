/*
 * Loads counter data through GetCounter and drives a CounterScreen with it. bind must be called
 * first: it stores the screen and starts the load, whose callback results are posted to the
 * activity's UI thread. For counter-mode data a CountDownTimer recomputes the remaining time from
 * the start timestamp every minute and swaps in a live counter once it has passed. unbind cancels
 * that timer. onCounterClicked uses the last loaded counter to decide whether to navigate to live.
 */
package com.cyneza.counter;

import android.app.Activity;
import android.os.CountDownTimer;

import com.cyneza.counter.domain.GetCounter;
import com.cyneza.counter.domain.GetCounterCallback;

import es.veldevik.gh14.R;

public class CounterPresenter {

    private Counter counterInfo;
    private CounterScreen screen;
    private CountDownTimer timer;
    private final GetCounter getCounter;
    private final Activity activity;

    public CounterPresenter(GetCounter getCounter,
                            Activity activity) {
        this.getCounter = getCounter;
        this.activity = activity;
    }

    public void bind(CounterScreen screen) {
        this.screen = screen;
        loadData();
    }

    private void loadData() {
        getCounter.execute(new GetCounterCallback() {
            @Override
            public void onSuccess(Counter counter) {
                // counterInfo keeps the loaded data even after showLiveCounter replaces what is
                // displayed, so click handling still sees counter mode.
                counterInfo = counter;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (counter.getMode().equals(Counter.CounterMode.COUNTER)) {
                            setupCountdownTimer(counter);
                        } else {
                            screen.showCounter(counter);
                        }
                    }
                });
            }

            @Override
            public void onError() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        screen.showError();
                    }
                });
            }
        });
    }

    private void setupCountdownTimer(Counter counter) {
        if (counter.getStartTimestamp() == null) {
            // There is no start time available, so the counter will be empty
            return;
        }

        // Remaining time in milliseconds; for example, a start ten minutes ahead gives 600,000 ms,
        // which ticks every 60,000 ms.
        final Long initialTime = counter.getStartTimestamp() - System.currentTimeMillis();

        if (initialTime < 0) {
            // Counter finished, switch to live
            showLiveCounter();
        } else {
            // Add new CountDownTimer and start with the given startTimestamp
            timer = new CountDownTimer(initialTime, 60000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The remaining time is recomputed from the wall clock rather than taken from
                    // millisUntilFinished.
                    final Long newTime = counter.getStartTimestamp() - System.currentTimeMillis();
                    if (newTime > 0) {
                        // The formatted text is stored back into the counter as its start time so
                        // CounterView's time field shows it, for example "0d 0h 9m".
                        final String formattedTime = CounterDateHelper.formatDate(newTime);
                        counter.setStartTime(formattedTime);
                        screen.showCounter(counter);
                    } else {
                        // Counter finished, switch to live
                        showLiveCounter();
                    }
                }

                @Override
                public void onFinish() {
                    // Countdown ended, switch to live
                    timer.cancel();
                    showLiveCounter();
                }
            };

            timer.start();
        }
    }

    private void showLiveCounter() {
        // This live counter is only displayed, never stored in counterInfo.
        final Counter liveCounter = new Counter.Builder()
                .setMode(Counter.CounterMode.LIVE)
                .setTitle("Ir al directo")
                .setIcon(R.drawable.counter_live)
                .setBackgroundColor("#414141")
                .build();
        screen.showCounter(liveCounter);
    }

    public void unbind() {
        // timer is null when the counter was not in counter mode or had already finished, so there
        // is nothing to cancel.
        if (timer != null) {
            timer.cancel();
        }
    }

    public void onCounterClicked() {
        if (counterInfo == null) {
            return;
        }

        if (counterInfo.getMode().equals(Counter.CounterMode.LIVE)) {
            screen.navigateToLive();
        } else if (counterInfo.getMode().equals(Counter.CounterMode.COUNTER) &&
                (counterInfo.getStartTimestamp() - System.currentTimeMillis()) <= 0) {
            screen.navigateToLive();
        }

        // Otherwise nothing happens
    }
}
