/*
 * Lazily created single vendor with id "c:bluekai". Its disabled flag is stored under "bluekaikey"
 * in the shared vendor preferences, and its logs use the name Bluekai.
 */
package com.cyneza.didomi.vendors;

public class BluekaiVendor extends DidomiVendor {
    private static BluekaiVendor instance;

    public static BluekaiVendor getInstance() {
        if (instance == null) {
            instance = new BluekaiVendor();
        }

        return instance;
    }

    private BluekaiVendor() {
    }

    @Override
    public String getId() {
        return "c:bluekai";
    }

    @Override
    protected String getPreferencesKey() {
        return "bluekaikey";
    }

    @Override
    protected String getTagName() {
        return "Bluekai";
    }
}
