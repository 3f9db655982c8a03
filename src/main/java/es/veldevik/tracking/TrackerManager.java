/*
 * Fans each tracking call out to a list of Tracker implementations, gated by one opt-in flag. init
 * creates the process-wide instance and loads the flag from shared preferences; sharedInstance
 * then returns it, throwing if init never ran. Every public tracking method checks the flag first,
 * logging and returning when tracking is off. Otherwise it calls the same method on each
 * registered tracker in the order they were added.
 */
package es.veldevik.tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.meltenex.bcubeappcore.bkmlog.BKMLog;
import com.meltenex.widget.videoplayer.VideoPlayerInterface;
import com.cyneza.managers.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackerManager {

    @SuppressLint("StaticFieldLeak")
    private static TrackerManager sharedInstance;

    private static final String PREFERENCES = "blueKaiPreferences";
    private static final String OPT_IN_PREFERENCE = "optIn";

    private Context context;
    /**
     * Starts true but is overwritten by restoreOptInPreference during init.
     */
    private boolean trackEnabled = true;

    private ArrayList<Tracker> trackers = new ArrayList<>();

    // SINGLETON
    public static TrackerManager init(Context context) {
        // Only the first call stores the context and reads the preference; later calls return the
        // existing instance unchanged.
        if (sharedInstance == null) {
            sharedInstance = new TrackerManager();
            sharedInstance.context = context;
            sharedInstance.restoreOptInPreference();
        }

        return sharedInstance;
    }

    public static TrackerManager sharedInstance() {
        if (sharedInstance != null) {
            return sharedInstance;
        } else {
            throw new NullPointerException("No call init method");
        }
    }

    private void restoreOptInPreference() {
        // The build-wide Constants.TRACK_ENABLED switch overrides the stored choice: when it is
        // false, tracking stays off whatever was saved. Otherwise a missing preference counts as
        // opted in.
        if (Constants.TRACK_ENABLED) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            trackEnabled = sharedPreferences.getBoolean(OPT_IN_PREFERENCE, true);
        } else {
            trackEnabled = false;
        }
    }

    public boolean getOptInPreference() {
        return trackEnabled;
    }

    public void saveOptInPreference(boolean trackEnabled) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // apply writes in the background while the in-memory flag changes at once, so calls right
        // after this already follow the new choice.
        sharedPreferences.edit().putBoolean(OPT_IN_PREFERENCE, trackEnabled).apply();
        this.trackEnabled = trackEnabled;
    }

    // TRACKERS

    public void addTracker(Tracker tracker) {
        if (tracker == null) {
            return;
        }
        // Duplicates are not filtered, so a tracker added twice receives every event twice;
        // removeTracker drops only the first occurrence.
        trackers.add(tracker);
    }

    public void removeTracker(Tracker tracker) {
        trackers.remove(tracker);
    }

    public void removeAllTrackers() {
        trackers.clear();
    }

    // TRACKING

    public void trackAppStart() {
        if (!this.trackEnabled) {
            BKMLog.logD("Try to track start event but tracking its not enabled");
            return;
        }
        for (Tracker tracker : trackers) {
            tracker.trackAppStart();
        }
    }

    public void trackNavigation(String screen) {
        trackNavigation(Collections.singletonList(screen));
    }

    public void trackNavigation(List<String> list) {
        // Null or empty lists return before the opt-in check, so nothing is logged for them.
        if (list == null || list.size() == 0) {
            return;
        }
        if (!this.trackEnabled) {
            BKMLog.logD("Try to track screen " + list.toString() + " but tracking its not enabled");
            return;
        }
        for (Tracker tracker : trackers) {
            tracker.trackNavigation(list);
        }
    }

    public void trackAction(Map<String, String> action) {
        if (!this.trackEnabled) {
            BKMLog.logD("Try to track action " + action.toString() + " but tracking its not enabled");
            return;
        }
        for (Tracker tracker : trackers) {
            tracker.trackAction(action);
        }
    }

    public void resumeTracking() {
        if (!this.trackEnabled) {
            BKMLog.logD("Try to track resumeTracking but tracking its not enabled");
            return;
        }
        for (Tracker tracker : trackers) {
            tracker.resumeTracking();
        }
    }

    public void pauseTracking() {
        if (!this.trackEnabled) {
            BKMLog.logD("Try to track pauseTracking but tracking its not enabled");
            return;
        }
        for (Tracker tracker : trackers) {
            tracker.pauseTracking();
        }
    }

    public void trackInitVideo(VideoPlayerInterface vpi) {
        if (!this.trackEnabled) {
            BKMLog.logD("Try to track trackInitVideo but tracking its not enabled");
            return;
        }

        for (Tracker tracker : trackers) {
            tracker.trackInitVideo(vpi);
        }
    }

    public void trackVideo(Tracker.VideoEvent videoEvent, HashMap<String, String> map) {
        if (!this.trackEnabled) {
            BKMLog.logD("Try to track trackVideo but tracking its not enabled");
            return;
        }

        for (Tracker tracker : trackers) {
            tracker.trackVideo(videoEvent, map);
        }
    }
}
