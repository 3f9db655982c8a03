/*
 * Display ad that is valid only when adsType is realmedia (any case), the type is recognised, and
 * domain, pageName and position are all present; position splits on a colon into a target key and
 * value.
 */
package com.veldevik.ads.model;

public class DisplayAd extends Ad {

    public enum Type {
        INTERSTITIAL, BANNER, NONE;
    }

    // validate
    @Override
    public boolean isValidAd() {
        if (adsInfo != null &&
                (get("adsType") != null && get("adsType").equalsIgnoreCase("realmedia")) &&
                getType() != Type.NONE &&
                getDomain() != null &&
                getPageName() != null &&
                getPosition() != null) {
            return true;
        }

        return false;
    }

    // getter
    public String getDomain() {
        return get("domain");
    }

    public String getPageName() {
        return get("pageName");
    }

    public String getPosition() {
        return get("position");
    }

    public Type getType() {

        String type = get("type");
        // Matching is case-sensitive, so "Banner" maps to NONE and fails validation.
        if ("interstitial".equals(type)) {
            return Type.INTERSTITIAL;
        }
        else if ("banner".equals(type)) {
            return Type.BANNER;
        }

        return Type.NONE;
    }

    public String getTargetValue() {

        // Needs a non-null position; "k:v" yields "v", while "k" alone yields an empty string.
        String[] keys = getPosition().split(":");
        if (keys.length > 1) {
            return keys[1];
        }

        return "";
    }

    public String getTargetKey() {

        // "k:v" yields "k"; an empty position splits into one empty element, giving "".
        String[] keys = getPosition().split(":");
        if (keys.length > 0) {
            return keys[0];
        }

        return "";
    }
}
