/*
 * Holds display titles, search keys and channel names for live streams, and maps a live video id
 * to its display title.
 */
package es.veldevik.tracking;

public class TrackingConstants {
    public static final String LIVE_TELE5 = "Directo Telecinco";
    public static final String SEARCH_TELE5 = "telecinco";
    public static final String V38_CHANNEL_TELE5 = "Telecinco";

    public static final String LIVE_BE_MAD = "Directo Be Mad";
    public static final String SEARCH_BE_MAD = "bemad";
    public static final String V38_CHANNEL_BE_MAD = "Be Mad";

    public static final String LIVE_RADIO = "Directo Radioset";
    public static final String SEARCH_RADIO = "radioset";
    public static final String V38_CHANNEL_RADIO = "Radioset";

    public static final String LIVE_SENAL_1 = "Directo Gh vip 24h senal 1";
    public static final String SEARCH_SENAL_1 = "gh-vip-24h-senal-1";
    public static final String V38_CHANNEL_SENAL_1 = "Gh vip 24h senal 1";

    public static final String LIVE_SENAL_2 = "Directo Gh vip 24h senal 2";
    public static final String SEARCH_SENAL_2 = "gh-vip-24h-senal-2";
    public static final String V38_CHANNEL_SENAL_2 = "Gh vip 24h senal 2";


    public static final String LIVE_DEFAULT = "Directo GH";
    public static final String V38_CHANNEL_DEFAULT = "GH";


    /**
     * Checks case-sensitive substrings in a fixed order and returns the first match, so an id
     * containing several keys gets the earliest one's title. An id matching none, such as
     * "other-live", gets LIVE_DEFAULT. Example: "gh-vip-24h-senal-2-hls" skips the first four keys
     * and returns LIVE_SENAL_2.
     */
    public static String getLiveTitle(String videoId) {
        if(videoId.contains(SEARCH_TELE5)) {
            return LIVE_TELE5;
        } else if(videoId.contains(SEARCH_BE_MAD)) {
            return LIVE_BE_MAD;
        } else if(videoId.contains(SEARCH_RADIO)) {
            return LIVE_RADIO;
        } else if (videoId.contains(SEARCH_SENAL_1)) {
            return LIVE_SENAL_1;
        } else if (videoId.contains(SEARCH_SENAL_2)) {
            return LIVE_SENAL_2;
        } else {
            return LIVE_DEFAULT;
        }
    }
}
