/*
 * A lazily created singleton that starts an activity of the given class from the given activity.
 */
package com.cyneza.managers;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the screens that are activities of their own.
 */
public class NavigationManager {

    private static NavigationManager instance = null;

    public static NavigationManager getInstance() {
        if (instance == null) {
            instance = new NavigationManager();
        }
        return instance;
    }

    public void navigate(Activity activity, Class<?> activityClass) {
        // A null activity or null class is ignored silently instead of failing.
        if (activity == null || activityClass == null) return;

        activity.startActivity(new Intent(activity, activityClass));
    }
}
