/*
 * Forwards app lifecycle, screen navigation, actions and video playback to the Adobe Mobile SDK.
 * Navigation lists become one colon-joined state name, and action maps that carry an "Action" key
 * become actions whose other entries are context data. Video tracking keeps at most one open media
 * session, named by mediaName. START_VIDEO opens it and closes any earlier one. Play, pause and
 * stop report offsets read from the player given to trackInitVideo. FINISH_VIDEO completes and
 * closes the session. Ad events are sent as plain actions named after the event.
 */
package es.veldevik.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.Media;
import com.adobe.mobile.MediaSettings;
import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.meltenex.widget.videoplayer.VideoPlayerInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdobeAnalyticsTracker extends Tracker {

    private static final String PLAYER_NAME = "Android Player";
    private static final String ACTION_KEY = "Action";
    private static final String STATE_SEPARATOR = ":";

    private VideoPlayerInterface videoPlayer;
    private String mediaName;

    public AdobeAnalyticsTracker(Context context) {
        this.context = context;
        // Reads the report suite settings from assets/ADBMobileConfig.json
        Config.setContext(context);
    }

    @Override
    public void trackAppStart() {
        Config.collectLifecycleData();
        BKMLog.logD("Adobe track - App Start");
    }

    @Override
    public void trackNavigation(List<String> list) {
        // For example, ["home","news"] becomes the state "home:news".
        String state = TextUtils.join(STATE_SEPARATOR, list);
        Analytics.trackState(state, new HashMap<String, Object>());
        BKMLog.logD("Adobe track - State: " + state);
    }

    @Override
    public void trackAction(Map<String, String> map) {
        // Only maps with an action name are Adobe actions (the "__bk_" ones belong to BlueKai)
        if (map == null || !map.containsKey(ACTION_KEY)) {
            return;
        }
        String action = map.get(ACTION_KEY);
        HashMap<String, Object> contextData = new HashMap<>();
        // Every entry except the action name becomes context data, so
        // {"Action":"share","section":"news"} is tracked as action "share" with
        // {"section":"news"}.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (!entry.getKey().equals(ACTION_KEY)) {
                contextData.put(entry.getKey(), entry.getValue());
            }
        }
        Analytics.trackAction(action, contextData);
        BKMLog.logD("Adobe track - Action: " + action + " with params: " + contextData);
    }

    @Override
    public void trackInitVideo(VideoPlayerInterface vpi) {
        this.videoPlayer = vpi;
    }

    @Override
    public void trackVideo(VideoEvent videoEvent, HashMap<String, String> map) {
        switch (videoEvent) {
            case START_VIDEO:
                openMedia(map);
                break;
            case PLAY_VIDEO:
                // Play, stop and complete are skipped while no media is open, for example before
                // START_VIDEO or after FINISH_VIDEO.
                if (mediaName != null) {
                    Media.play(mediaName, getOffset());
                }
                break;
            case PAUSE_VIDEO:
            // Pause and stop both map to Media.stop and keep the session open, so a later
            // PLAY_VIDEO resumes the same media.
            case STOP_VIDEO:
                if (mediaName != null) {
                    Media.stop(mediaName, getOffset());
                }
                break;
            case FINISH_VIDEO:
                if (mediaName != null) {
                    Media.complete(mediaName, getOffset());
                    Media.close(mediaName);
                    // Clearing the name turns later play and stop events into no-ops until the
                    // next START_VIDEO.
                    mediaName = null;
                }
                break;
            case START_AD:
            case PLAY_AD:
            case PAUSE_AD:
            case FINISH_AD:
                trackAdEvent(videoEvent, map);
                break;
        }
    }

    @Override
    public void resumeTracking() {
        Config.collectLifecycleData();
    }

    @Override
    public void pauseTracking() {
        Config.pauseCollectingLifecycleData();
    }

    private void openMedia(HashMap<String, String> map) {
        // Closing the previous session first keeps only one media open at a time.
        if (mediaName != null) {
            Media.close(mediaName);
        }

        // The media name falls back to the video id, then to an empty string.
        mediaName = getValue(map, VIDEO_TITLE, getValue(map, VIDEO_ID, ""));
        String contentType = getValue(map, CONTENT_TYPE, "");
        boolean isLive = contentType.equals(ContentType.Live.toString());

        // Live streams have no length
        double length = -1;
        if (!isLive) {
            try {
                // An empty or non-numeric length throws here, and the length then comes from the
                // player.
                length = Double.parseDouble(getValue(map, VIDEO_LENGTH, ""));
            } catch (NumberFormatException e) {
                // The player duration is in milliseconds and is converted to seconds, so 90500
                // becomes 90.5. Without a player the length stays -1.
                length = videoPlayer != null ? videoPlayer.getDuration() / 1000.0 : -1;
            }
        }

        // The media id falls back to the media name when the map has no video id.
        MediaSettings settings = Media.settingsWith(mediaName, length, PLAYER_NAME, getValue(map, VIDEO_ID, mediaName));
        settings.channel = getValue(map, VIDEO_CATEGORY, null);
        Media.open(settings, null);
        BKMLog.logD("Adobe track - Media open: " + mediaName);
    }

    private void trackAdEvent(VideoEvent videoEvent, HashMap<String, String> map) {
        HashMap<String, Object> contextData = new HashMap<>();
        contextData.put(VIDEO_TITLE, getValue(map, VIDEO_TITLE, ""));
        contextData.put(VIDEOAD_POSITION, getValue(map, VIDEOAD_POSITION, ""));
        Analytics.trackAction(videoEvent.name(), contextData);
        BKMLog.logD("Adobe track - " + videoEvent.name() + " with params: " + contextData);
    }

    /**
     * Converts the player position from milliseconds to seconds, so 12345 becomes 12.345. With no
     * player set, the offset is 0.
     */
    private double getOffset() {
        if (videoPlayer == null) {
            return 0;
        }
        return videoPlayer.getCurrentPosition() / 1000.0;
    }

    private String getValue(HashMap<String, String> map, String key, String defaultValue) {
        // A key that maps to null counts as absent, so the default is returned.
        if (map != null && map.get(key) != null) {
            return map.get(key);
        }
        return defaultValue;
    }
}
