/*
 * Reports app lifecycle and video or ad playback to the Comscore analytics library, acting as one
 * Tracker that TrackerManager fans events out to. configure must run first: it registers a
 * publisher client carrying a consent label and sets the flag that every reporting method checks.
 * Video events drive one static StreamingAnalytics session. A START event replaces it, a PLAY
 * event attaches metadata built from the event map and notifies play, and pause or finish events
 * notify pause. Navigation, action and init-video calls do nothing here.
 */
package es.veldevik.tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.meltenex.widget.videoplayer.VideoPlayerInterface;
import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.comscore.UsagePropertiesAutoUpdateMode;
import com.comscore.streaming.AdvertisementMetadata;
import com.comscore.streaming.AdvertisementType;
import com.comscore.streaming.ContentMetadata;
import com.comscore.streaming.StreamingAnalytics;
import com.cyneza.didomi.vendors.ComscoreVendor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ComscoreTracker extends Tracker {

    private static final String TAG = "ComScore";
    private static final String STATION_CODE_TELECINCO = "3";

    /**
     * Created on the first sharedInstance call and reused afterwards, so it keeps the Context from
     * that first call.
     */
    @SuppressLint("StaticFieldLeak")
    private static ComscoreTracker sharedInstance = null;
    /**
     * Set only by configure; until then resume, pause and video calls log a warning and do
     * nothing.
     */
    private boolean configured;
    /**
     * Kept from configure so each metadata map can send it as the c3 label.
     */
    private String appName;
    /**
     * Static session used by every video call; START_AD and START_VIDEO swap in a new one, so
     * START must come before PLAY or the metadata lands on the previous session.
     */
    private static StreamingAnalytics streamingAnalytics = new StreamingAnalytics();

    private ComscoreTracker(Context context) {
        this.context = context;
    }

    // SINGLETON
    public static ComscoreTracker sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new ComscoreTracker(context);
        }

        return sharedInstance;
    }

    /**
     * The consent value is read once here and fixed into the persistent labels. Application name
     * and foreground-only usage mode are set on the global configuration before the client is
     * added. configured is set last, so if the library throws, tracking stays disabled.
     */
    public void configure(String publisherId, String publisherSecret, String appName) {
        Map<String, String> map = new HashMap<>();

        // cs_ucfr label reflects whether the user gave consent to Comscore.
        if (ComscoreVendor.getInstance().isDisabled(context)) {
            Timber.tag("Didomi").d("Disable Comscore tracking -> cs_ucfr = 0");
            map.put("cs_ucfr", "0");
        } else {
            Timber.tag("Didomi").d("Enable Comscore tracking -> cs_ucfr = 1");
            map.put("cs_ucfr", "1");
        }

        PublisherConfiguration configuration = new PublisherConfiguration.Builder()
                .publisherId(publisherId)
                .persistentLabels(map)
                .build();

        Analytics.getConfiguration().setApplicationName(appName);
        Analytics.getConfiguration().setUsagePropertiesAutoUpdateMode(UsagePropertiesAutoUpdateMode.FOREGROUND_ONLY);
        Analytics.getConfiguration().addClient(configuration);
        configured = true;
        this.appName = appName;
    }

    @Override
    public void trackInitVideo(VideoPlayerInterface vpi) {

    }

    @Override
    public void trackAppStart() {
        // Without configure this returns silently, unlike resume, pause and video tracking, which
        // log a warning.
        if (configured) {
            Analytics.start(context);
            BKMLog.logD("Comscore track - App Start");
        }
    }

    @Override
    public void trackNavigation(List<String> list) {
        // empty
    }

    @Override
    public void trackAction(Map<String, String> map) {
        // empty
    }

    @Override
    public void resumeTracking() {
        if (configured) {
            // Foreground transitions are forwarded to match the FOREGROUND_ONLY usage mode set in
            // configure.
            Analytics.notifyEnterForeground();
        } else {
            notConfiguredWarning();
        }
    }

    @Override
    public void pauseTracking() {
        if (configured) {
            Analytics.notifyExitForeground();
        } else {
            notConfiguredWarning();
        }
    }

    @Override
    public void trackVideo(VideoEvent videoEvent, HashMap<String, String> map) {
        if (configured) {
            switch (videoEvent) {
                case START_AD:
                    BKMLog.logD("Comscore track - START");
                    streamingAnalytics = new StreamingAnalytics();
                    break;
                case START_VIDEO:
                    streamingAnalytics = new StreamingAnalytics();
                    break;
                case PLAY_AD:
                    BKMLog.logD("Comscore track - PLAY_AD with params: " + getBasicMetadata(map) + " and " + getAdContentType(map));
                    // The ad type comes from the roll position; the label map is built twice, once
                    // for the log line and once for the metadata.
                    streamingAnalytics.setMetadata(new AdvertisementMetadata.Builder().customLabels(getBasicMetadata(map)).mediaType(getAdContentType(map)).build());
                    streamingAnalytics.notifyPlay();
                    break;
                case PLAY_VIDEO:
                    BKMLog.logD("Comscore track - PLAY_CONTENT with params: " + getBasicMetadata(map) + " and " + getContentContentType(map));
                    // Media type is LIVE for live streams, otherwise short or long form by length.
                    streamingAnalytics.setMetadata(new ContentMetadata.Builder().customLabels(getBasicMetadata(map)).mediaType(getContentContentType(map)).build());
                    streamingAnalytics.notifyPlay();
                    break;
                case PAUSE_AD:
                // Pause and finish for both ads and content all map to notifyPause; the session
                // stays paused until the next START replaces it.
                case PAUSE_VIDEO:
                case FINISH_AD:
                case FINISH_VIDEO:
                    BKMLog.logD("Comscore track - FINISH/PAUSE AD and CONTENT");
                    streamingAnalytics.notifyPause();
                    break;
            }
        } else {
            notConfiguredWarning();
        }
    }

    /**
     * Builds the custom labels shared by ad and content metadata. Live streams use the title as
     * the id and keep length "0"; other content uses id and length, each defaulting to "0".
     * Example: non-live videoId "abc", videoLength "120" gives ns_st_ci "abc", ns_st_cl "120000";
     * live videoTitle "News" gives ns_st_ci "News", ns_st_cl "0".
     */
    private HashMap<String, String> getBasicMetadata(HashMap<String, String> map) {

        String contentType = "";
        if (map.containsKey(CONTENT_TYPE)) {
            contentType = map.get(CONTENT_TYPE);
        }

        // Live is matched against the enum's toString value, not its name, so the map must carry
        // that display string.
        boolean isLive = contentType.equals(ContentType.Live.toString());

        String videoId = "0";
        String videoLength = "0";
        if (isLive) {
            if (map.containsKey(VIDEO_TITLE)) {
                videoId = map.get(VIDEO_TITLE);
            }
        } else {
            if (map.containsKey(VIDEO_ID)) {
                videoId = map.get(VIDEO_ID);
            }
            if (map.containsKey(VIDEO_LENGTH)) {
                videoLength = map.get(VIDEO_LENGTH);
            }
        }

        HashMap<String, String> basicMetadataMap = new HashMap<>();
        basicMetadataMap.put("ns_st_ci", videoId);              // Unique Video ID
        basicMetadataMap.put("ns_st_cl", convertStringLengthToMilis(videoLength));   // Length in milliseconds of video
        // Fields with no source here are all sent as the "*null" placeholder.
        basicMetadataMap.put("ns_st_st", "*null");              // Series Title
        basicMetadataMap.put("ns_st_pu", "*null");              // Publisher
        basicMetadataMap.put("ns_st_pr", "*null");              // Program Title
        basicMetadataMap.put("ns_st_ep", "*null");              // Episode Title
        basicMetadataMap.put("ns_st_sn", "*null");              // Season
        basicMetadataMap.put("ns_st_en", "*null");              // Episode
        basicMetadataMap.put("ns_st_ge", "*null");              // Genre
        basicMetadataMap.put("ns_st_ti", "*null");              // Netmark Title
        basicMetadataMap.put("ns_st_ia", "*null");              // Is Advertisement
        basicMetadataMap.put("ns_st_ce", "*null");              // Is Embedded
        basicMetadataMap.put("ns_st_ddt", "*null");             // Delivery Date
        basicMetadataMap.put("ns_st_tdt", "*null");             // Time of Delivery
        basicMetadataMap.put("ns_st_stc", STATION_CODE_TELECINCO);
        basicMetadataMap.put("c3", appName);
        basicMetadataMap.put("c4", "*null");
        basicMetadataMap.put("c6", "*null");

        return basicMetadataMap;
    }

    // Converts a length in seconds to milliseconds by appending three zeros.
    private String convertStringLengthToMilis(String videoLength) {
        // The check keeps a missing length as "0" instead of "0000".
        if (videoLength.equals("0")) {
            return videoLength;
        } else {
            return videoLength + "000";
        }
    }

    // Content type code for content playback
    private int getContentContentType(HashMap<String, String> map) {
        String contentType = "";
        if (map.containsKey(CONTENT_TYPE)) {
            contentType = map.get(CONTENT_TYPE);
        }
        // Live wins over length: a live map gets LIVE even when a length is present.
        boolean isLive = contentType.equals(ContentType.Live.toString());

        if (isLive) {
            return com.comscore.streaming.ContentType.LIVE;
        } else {
            return getVideoDurationType(map);
        }
    }

    /**
     * Classifies on-demand content by length in seconds: "900" gives long form, "600" short form,
     * since only values above 600 count as long. A null map, a missing or null length, or text
     * Integer.valueOf rejects, such as "12.5", gives OTHER.
     */
    private int getVideoDurationType(HashMap<String, String> map) {
        int videoDurationType = com.comscore.streaming.ContentType.OTHER;
        if (map == null || !map.containsKey(VIDEO_LENGTH) || map.get(VIDEO_LENGTH) == null) {
            return videoDurationType;
        }
        int len;
        try {
            len = Integer.valueOf(map.get(VIDEO_LENGTH));
        } catch (Exception e) {
            return videoDurationType;
        }
        if (len > 600) {
            videoDurationType = com.comscore.streaming.ContentType.LONG_FORM_ON_DEMAND;
        } else {
            videoDurationType = com.comscore.streaming.ContentType.SHORT_FORM_ON_DEMAND;
        }

        return videoDurationType;
    }

    // Content type code for ad playback, based on the ad roll position
    private int getAdContentType(HashMap<String, String> map) {
        // Matching ignores case, so "PreRoll" gives the pre-roll type; a missing key or any other
        // value falls through to OTHER.
        String adRollType = "";
        if (map.containsKey(VIDEOAD_POSITION)) {
            adRollType = map.get(VIDEOAD_POSITION);
            if (adRollType.equalsIgnoreCase("preroll")) {
                return AdvertisementType.ON_DEMAND_PRE_ROLL;
            } else if (adRollType.equalsIgnoreCase("midroll")) {
                return AdvertisementType.ON_DEMAND_MID_ROLL;
            } else if (adRollType.equalsIgnoreCase("postroll")) {
                return AdvertisementType.ON_DEMAND_POST_ROLL;

            }
        }
        return AdvertisementType.OTHER;
    }

    private void notConfiguredWarning() {
        Log.i(TAG, "Comscore Tracker not configured!");
    }
}
