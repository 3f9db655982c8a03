/*
 * String keys and values used to tag ads and to match them against a request. AdsBuilder reads the
 * ad type to choose between a display ad and a video ad, and AdsProvider compares device, OS and
 * server values, where "all" on an ad matches any request.
 */
package com.veldevik.ads;

public class AdsConstants {


    // General Ads Types
    public static final String DISPLAY_ADS_SERVER = "realmedia";
    /**
     * Both video types produce a VideoAd; the live flag of the request decides which type is
     * queried.
     */
    public static final String VIDEO_ADS_SERVER_CONTENT = "google-ima";
    public static final String VIDEO_ADS_SERVER_LIVE = "videoplaza";

    // General types
    public static final String MOBILE = "mobile";
    public static final String TABLET = "tablet";
    /**
     * The three "all" values act as wildcards when an ad field is compared with the requested
     * value.
     */
    public static final String ALL_DEVICES = "all";
    public static final String ANDROID_OS = "android";
    public static final String ALL_SERVERS = "all";
    public static final String ALL_OS = "all";
    /**
     * An ad with no propagation value is treated as having this one, so it is still served when a
     * child section falls back to its group.
     */
    public static final String PROPAGATION = "true";

    // Ad fields
    public static final String AD_DEVICE = "device";
    public static final String AD_SERVER = "adserver";
    public static final String AD_OS = "so";
    public static final String AD_ID = "adid";
    public static final String AD_TYPE = "adsType";

    // Ads JSON fields
    public static final String ADS_DEVICE = "device";
    public static final String ADS_PROPAGATION = "propagation";
    public static final String ADS_OS = "SO";


    // Display Ads fields
    public static final String DISPLAY_AD_PAGE_NAME = "pageName";
    public static final String DISPLAY_AD_DOMAIN = "domain";
    public static final String DISPLAY_AD_POSITION = "position";
    public static final String DISPLAY_AD_TYPE = "type";

    // Video Ads fields
    public static final String VIDEO_AD_PREROLL = "preroll";
    public static final String VIDEO_AD_POSTROLL = "postroll";
    public static final String VIDEO_AD_DOMAIN = "domain";
    public static final String VIDEO_AD_CATEGORY = "category";
    public static final String VIDEO_AD_TAGS = "metadataTags";
    public static final String VIDEO_AD_INSERTION_POINT = "insertionPoint";
}
