package es.veldevik.tracking;

import android.content.Context;

import com.meltenex.widget.videoplayer.VideoPlayerInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Tracker {

    /**
     * PLAY events also mark a resume after a pause, so they can arrive more than once per START.
     */
    public enum VideoEvent {
        START_VIDEO,    // Inicio de reproducción de VIDEO
        PLAY_VIDEO,     // Reanudación de reproducción de VIDEO
        PAUSE_VIDEO,    // Pausa de VIDEO
        STOP_VIDEO,     // Stop de VIDEO
        FINISH_VIDEO,   // Final de reproducción de VIDEO

        START_AD,       // Inicio de reproducción de AD
        PLAY_AD,        // Reanudación de reproducción de AD
        PAUSE_AD,       // Pausa de AD
        FINISH_AD       // Final de reproducción de AD
    }

    /**
     * Keys that trackVideo reads from its map. All values are strings.
     */
    public static final String CONTENT_TYPE = "contentType";
    public static final String VIDEOAD_POSITION = "adRollType";
    public static final String VIDEO_ID = "videoId";
    public static final String VIDEO_TITLE = "videoTitle";
    public static final String VIDEO_LENGTH = "videoLength";
    public static final String VIDEO_PROGRAM_NAME = "videoProgramName";
    public static final String VIDEO_CATEGORY = "videoCategory";
    public static final String COMPLETE_PROGRAM = "complete_program";

    protected Context context;

    /**
     * Compare with toString(), not name(). Live's name is "Live", but its string value is
     * "Directo", which is what the CONTENT_TYPE entry holds.
     */
    public enum ContentType {
        VOD {
            @Override
            public String toString() {
                return "VOD";
            }
        },
        /**
         * ComscoreTracker detects live content only by an exact match with this string.
         */
        Live {
            @Override
            public String toString() {
                return "Directo";
            }
        },
        Audio {
            @Override
            public String toString() {
                return "Audio a la carta";
            }
        }
    }

    public abstract void trackAppStart();

    public abstract void trackNavigation(List<String> list);

    public abstract void trackAction(Map<String, String> map);

    public abstract void trackInitVideo(VideoPlayerInterface vpi);

    public abstract void trackVideo(VideoEvent videoEvent, HashMap<String, String> map);

    public abstract void resumeTracking();

    public abstract void pauseTracking();
}
