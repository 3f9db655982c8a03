// Stand-in for com.ad4screen.sdk.A4S (Accengage push SDK, not served by any registry): the calls the
// activities make; no push service behind it (the app reads the push payload from the Intent itself).
package com.ad4screen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class A4S {

    private static A4S instance;

    private Intent intent;

    private A4S() {
    }

    public static A4S get(Context context) {
        if (instance == null) {
            instance = new A4S();
        }
        return instance;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void startActivity(Activity activity) {
    }

    public void stopActivity(Activity activity) {
    }
}
