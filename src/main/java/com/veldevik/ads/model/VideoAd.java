/*
 * Video ad that is valid only when adsType is google-ima or videoplaza, ignoring case, and
 * category, domain, metadataTags and insertionPoint are all present.
 */
package com.veldevik.ads.model;

public class VideoAd extends Ad {

    // validate
    @Override
    public boolean isValidAd() {

        if (adsInfo != null) {
            // Reads the map directly rather than through get, so the adsType check needs its own
            // null guard.
            String adsType = adsInfo.get("adsType");
            if (adsType != null &&
                    (adsType.equalsIgnoreCase("google-ima") || adsType.equalsIgnoreCase("videoplaza")) &&
                    getCategory() != null &&
                    getDomain() != null &&
                    getMetadataTags() != null &&
                    getInsertionPoint() != null) {
                return true;
            }
        }

        return false;
    }

    // getter
    public String getDomain() {
        return get("domain");
    }

    public String getCategory() {
        return get("category");
    }

    public String getMetadataTags() {
        return get("metadataTags");
    }

    public String getInsertionPoint() { return get("insertionPoint"); }
}
