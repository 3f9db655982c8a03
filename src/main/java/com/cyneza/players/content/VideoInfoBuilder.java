/*
 * Turns a video feed JSON document, or four plain values, into a VideoInfo. On the JSON path the
 * stream URL is the src of the first entry in the sources array, which must exist and be
 * non-empty, or the whole parse fails with MalformedJSONException. Duration is looked up more
 * leniently: sources[0].duration first, then nielsen.length, and finally 0. JSON parsing and field
 * reads go through the inherited buildJSON, getString and getInteger.
 */
package com.cyneza.players.content;

import com.cyneza.utils.BaseParser;
import com.cyneza.utils.MalformedJSONException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfoBuilder extends BaseParser {

    /**
     * Only srcUrl and duration are set from JSON, so title and section stay null on this path.
     */
    public VideoInfo build(String json) throws MalformedJSONException {
        final JSONObject jsonObject = buildJSON(json);
        final String srcUrl = parseSrc(jsonObject);
        int durationInSecs;
        try {
            durationInSecs = parseDuration(jsonObject);
        } catch (MalformedJSONException e) {
            // A failure in both duration lookups is swallowed, so a feed with a valid src but no
            // usable duration yields 0 seconds instead of an error.
            try {
                durationInSecs = parseNielsenLength(jsonObject);
            } catch (MalformedJSONException e2) {
                durationInSecs = 0;
            }
        }

        return new VideoInfo.Builder()
                .setSrcUrl(srcUrl)
                .setDurationInSecs(durationInSecs)
                .build();
    }

    public VideoInfo build(
            String title,
            String section,
            String srcUrl,
            int durationInSecs
    ) {
        return new VideoInfo.Builder()
                .setTitle(title)
                .setSection(section)
                .setSrcUrl(srcUrl)
                .setDurationInSecs(durationInSecs)
                .build();
    }

    /**
     * A missing or non-object nielsen field is rethrown as MalformedJSONException, the type
     * build() catches to reach its final fallback of 0.
     */
    private int parseNielsenLength(JSONObject jsonObject) throws MalformedJSONException {
        try {
            JSONObject nielsen = jsonObject.getJSONObject("nielsen");
            return getInteger(nielsen, "length");
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }

    }

    private String parseSrc(JSONObject jsonObject) throws MalformedJSONException {
        final JSONArray sources = parseSources(jsonObject);
        if (sources.length() > 0) {
            try {
                final JSONObject jObject = sources.getJSONObject(0);
                return getString(jObject, "src");
            } catch (JSONException e) {
                throw new MalformedJSONException(e.getMessage());
            }

        } else {
            throw new MalformedJSONException("The sources field size is zero");
        }
    }

    private JSONArray parseSources(JSONObject jsonObject) throws MalformedJSONException {
        try {
            return jsonObject.getJSONArray("sources");
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }

    private int parseDuration(JSONObject jsonObject) throws MalformedJSONException {
        // Re-reads the sources array from the root instead of reusing parseSrc's result; by the
        // time build() calls this, parseSrc has already rejected a missing or empty array.
        final JSONArray sources = parseSources(jsonObject);
        if (sources.length() > 0) {
            try {
                final JSONObject jObject = sources.getJSONObject(0);
                return getInteger(jObject, "duration");
            } catch (JSONException e) {
                throw new MalformedJSONException(e.getMessage());
            }
        } else {
            throw new MalformedJSONException("The sources field size is zero");
        }
    }
}
