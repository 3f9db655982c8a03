/*
 * Calls onTick once per second while not paused. start schedules a runnable that reposts itself,
 * pause and resume only flip a flag, and finish cancels the runnable.
 */
package com.meltenex.widget.videoplayer.utils;

import android.os.Handler;

public abstract class CountUpTimer {

    private static final long INTERVAL_MS = 1000L;
    private boolean started = false;
    private boolean paused = true;
    private int second = 0;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A paused timer keeps rescheduling without counting, so resume continues from the
            // same second. The first tick passes 0, one second after start.
            if (!paused) {
                onTick(second++);
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };


    public void start() {
        if (!started) {
            handler.postDelayed(runnable, INTERVAL_MS);
            paused = false;
            started = true;
        }
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    /**
     * second is not reset, so a later start continues the count.
     */
    public void finish() {
        handler.removeCallbacks(runnable);
        started = false;
    }
    /**
     * Callback fired on regular interval while not paused.
     * @param seconds The counted seconds, starting at 0
     */
    public abstract void onTick(int seconds);

}
