/*
 * Stores ad settings as a string map; subclasses read keys through get and define validity, and
 * the shared getters expose the SO, adsType, device and propagation entries.
 */
package com.veldevik.ads.model;

import java.util.HashMap;

public abstract class Ad {

    // info
    protected HashMap<String, String> adsInfo;

    protected String get(String key) {
        // Yields null if no map is set or the key is null, so every getter can return null.
        if (adsInfo != null && key != null) {
            return adsInfo.get(key);
        }

        return null;
    }

    // adinfo setter
    public void setAdsInfo(HashMap<String, String> adsInfo) {
        this.adsInfo = adsInfo;
    }

    // adinfo getter
    public String getAdsSO() { return get("SO"); }

    public String getAdsType() {
        return get("adsType");
    }

    public String getAdsDevice() {
        return get("device");
    }

    public String getAdsPropagation() {
        return get("propagation");
    }

    // is valid ads
    public abstract boolean isValidAd();
}
