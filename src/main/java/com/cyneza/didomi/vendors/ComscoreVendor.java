/*
 * Lazily created single vendor with id "77". Its disabled flag is stored under "comscorekey" in
 * the shared vendor preferences, and its logs use the name Comscore.
 */
package com.cyneza.didomi.vendors;

public class ComscoreVendor extends DidomiVendor {
    private static ComscoreVendor instance;

    public static ComscoreVendor getInstance() {
        if (instance == null) {
            instance = new ComscoreVendor();
        }
        return instance;
    }

    private ComscoreVendor() {
    }

    @Override
    public String getId() {
        return "77";
    }

    @Override
    protected String getPreferencesKey() {
        return "comscorekey";
    }

    @Override
    protected String getTagName() {
        return "Comscore";
    }
}
