/*
 * Turns the app configuration JSON into a CounterEntity by reading its nextEvent object field by
 * field into a CounterEntity.Builder. A missing nextEvent object or mode aborts the parse with
 * MalformedJSONException. Title, live title and start timestamp are optional and stay null when
 * they are absent or unreadable. GetNetworkCounter calls parse and then hands the entity to the
 * mapper.
 */
package com.cyneza.counter.data;

import com.cyneza.utils.BaseParser;
import com.cyneza.utils.MalformedJSONException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the counter from the app configuration: its "nextEvent" object
 * (beans.MicroSite.AppNextEvent), with "mode", "title", "liveTitle" and "datetime" (seconds).
 */
public class CounterParser extends BaseParser {

    public CounterEntity parse(String json) throws MalformedJSONException {
        JSONObject appObject = buildJSON(json);
        JSONObject nextEventObject = parseNextEvent(appObject);
        CounterEntity.Builder builder = new CounterEntity.Builder();

        parseMode(builder, nextEventObject);
        parseTitle(builder, nextEventObject);
        parseLiveTitle(builder, nextEventObject);
        parseStartTimestamp(builder, nextEventObject);

        return builder.build();
    }

    private JSONObject parseNextEvent(JSONObject appObject) throws MalformedJSONException {
        try {
            // getJSONObject throws when the key is absent or does not hold an object. That error
            // is rethrown as MalformedJSONException with the JSON error's message, so callers only
            // handle one checked exception type.
            return appObject.getJSONObject("nextEvent");
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }

    private void parseMode(CounterEntity.Builder builder, JSONObject nextEventObject)
            throws MalformedJSONException {
        try {
            builder.setMode(getString(nextEventObject, "mode"));
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }

    // The title and the live title are checked by the CounterMapper depending on the mode
    private void parseTitle(CounterEntity.Builder builder, JSONObject nextEventObject) {
        try {
            builder.setTitle(getString(nextEventObject, "title"));
        } catch (JSONException ignored) {
        }
    }

    private void parseLiveTitle(CounterEntity.Builder builder, JSONObject nextEventObject) {
        try {
            builder.setLiveTitle(getString(nextEventObject, "liveTitle"));
        } catch (JSONException ignored) {
        }
    }

    private void parseStartTimestamp(CounterEntity.Builder builder, JSONObject nextEventObject) {
        try {
            // A missing or unreadable datetime leaves startTimestamp null instead of failing, so
            // the entity can still be built.
            builder.setStartTimestamp(getLong(nextEventObject, "datetime"));
        } catch (JSONException ignored) {
        }
    }
}
