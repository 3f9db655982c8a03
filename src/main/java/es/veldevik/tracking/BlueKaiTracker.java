/*
 * Handles only actions; every other tracking call is ignored. configure must run before any data
 * passes: until then trackAction logs a warning and drops the map. Once configured, only the
 * entries whose keys start with "__bk_" are kept and logged with the site id. A single shared
 * instance is created lazily.
 */
package es.veldevik.tracking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.meltenex.widget.videoplayer.VideoPlayerInterface;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlueKaiTracker extends Tracker {

    private static final String TAG = "BlueKai";
    // Keys of the page data (title "__bk_t", url "__bk_l") the screens hand to BlueKai
    private static final String BLUEKAI_KEY_PREFIX = "__bk_";

    /**
     * The static instance keeps the first context passed to sharedInstance. Later calls return
     * that same instance whatever context they pass.
     */
    @SuppressLint("StaticFieldLeak")
    private static BlueKaiTracker sharedInstance = null;
    private boolean configured;
    /**
     * The weak reference keeps this long-lived singleton from holding the activity alive.
     */
    private WeakReference<Activity> activity;
    private String siteId;
    private String origin;

    private BlueKaiTracker(Context context) {
        this.context = context;
    }

    // SINGLETON
    public static BlueKaiTracker sharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new BlueKaiTracker(context);
        }

        return sharedInstance;
    }

    /**
     * configure may be called again; each call replaces the activity, site and origin.
     */
    public void configure(Activity activity, String siteId, String origin) {
        this.activity = new WeakReference<>(activity);
        this.siteId = siteId;
        this.origin = origin;
        configured = true;
        BKMLog.logD("BlueKai configured - site: " + siteId + " origin: " + origin);
    }

    @Override
    public void trackInitVideo(VideoPlayerInterface vpi) {
        // empty
    }

    @Override
    public void trackAppStart() {
        // empty
    }

    @Override
    public void trackNavigation(List<String> list) {
        // empty
    }

    @Override
    public void trackAction(Map<String, String> map) {
        if (!configured) {
            notConfiguredWarning();
            return;
        }
        Map<String, String> data = new HashMap<>();
        // Once configured, map must not be null because it is iterated without a check. For
        // example, {"__bk_t":"Home","Action":"open"} keeps only {"__bk_t":"Home"}.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey().startsWith(BLUEKAI_KEY_PREFIX)) {
                data.put(entry.getKey(), entry.getValue());
            }
        }
        // Maps with no "__bk_" keys, such as Adobe-only actions, produce no log.
        if (!data.isEmpty()) {
            BKMLog.logD("BlueKai track - site " + siteId + " data: " + data);
        }
    }

    @Override
    public void trackVideo(VideoEvent videoEvent, HashMap<String, String> map) {
        // empty
    }

    @Override
    public void resumeTracking() {
        // empty
    }

    @Override
    public void pauseTracking() {
        // empty
    }

    private void notConfiguredWarning() {
        // The warning goes to the Android log at info level under the BlueKai tag, not through
        // BKMLog.
        Log.i(TAG, "BlueKai Tracker not configured!");
    }
}
