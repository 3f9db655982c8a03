/*
 * Lazily created single vendor with id "google". Its disabled flag is stored under "googlekey" in
 * the shared vendor preferences, and its logs use the name Google.
 */
package com.cyneza.didomi.vendors;

public class GoogleVendor extends DidomiVendor {
    public static GoogleVendor instance;

    public static GoogleVendor getInstance() {
        if (instance == null) {
            instance = new GoogleVendor();
        }
        return instance;
    }

    private GoogleVendor() {
    }

    @Override
    public String getId() {
        return "google";
    }

    @Override
    protected String getPreferencesKey() {
        return "googlekey";
    }

    @Override
    protected String getTagName() {
        return "Google";
    }
}
