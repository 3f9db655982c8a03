/*
 * Base for vendor singletons that keep one boolean per vendor in a single private
 * SharedPreferences file. Each subclass's preferences key selects its entry, so keys must differ
 * between subclasses.
 */
package com.cyneza.didomi.vendors;

import android.content.Context;
import android.content.SharedPreferences;

import timber.log.Timber;

public abstract class DidomiVendor {
    private static final String PREFERENCES_POOL_TAG = "DidomiSharedPreferences";

    public abstract String getId();
    protected abstract String getPreferencesKey();
    protected abstract String getTagName();

    /**
     * apply writes to disk in the background, but isDisabled sees the new value right away in
     * memory.
     */
    public void saveStatus(Context context, boolean status) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_POOL_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(getPreferencesKey(), status);
        editor.apply();
    }

    /**
     * Returns the stored flag as is, so saveStatus(context, true) makes this true. A key that was
     * never saved reads as false.
     */
    public boolean isDisabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_POOL_TAG, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(getPreferencesKey(), false);
    }

    public void logStatus(Context context) {
        Timber.tag("Didomi").d("is vendor %s disabled? : %s", getTagName(), isDisabled(context));
    }
}
