// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics crash reporting, not served by any
// registry): no reports are sent; caught exceptions are written to the Android log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    /**
     * Dropped here; Crashlytics attaches it to reports.
     */
    public static void log(String message) {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}
