/*
 * Lazily created single vendor with id "c:omniture". Its disabled flag is stored under
 * "omniturekey" in the shared vendor preferences, and its logs use the name Omniture.
 */
package com.cyneza.didomi.vendors;

public class OmnitureVendor extends DidomiVendor {
    public static OmnitureVendor instance;

    public static OmnitureVendor getInstance() {
        if (instance == null) {
            instance = new OmnitureVendor();
        }
        return instance;
    }

    private OmnitureVendor() {
    }

    @Override
    public String getId() {
        return "c:omniture";
    }

    @Override
    protected String getPreferencesKey() {
        return "omniturekey";
    }

    @Override
    protected String getTagName() {
        return "Omniture";
    }
}
