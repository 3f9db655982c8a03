/*
 * Reads the feed settings from the home document JSON into a Feed through its Builder. Every field
 * is required. A missing feed object, limit, sections or contentTypes ends the whole parse with
 * MalformedJSONException carrying the JSON error's message, so no partial Feed is returned.
 */
package com.cyneza.home.data;

import com.cyneza.utils.BaseParser;
import com.cyneza.utils.MalformedJSONException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the feed configuration of the home document: the "feed" object with the
 * "limit", "sections" and "contentTypes" of the content search that follows the home news.
 */
public class HomeFeedParser extends BaseParser {

    public Feed parse(String json) throws MalformedJSONException {
        JSONObject homeObject = buildJSON(json);
        JSONObject feedObject = parseFeedObject(homeObject);
        Feed.Builder builder = new Feed.Builder();

        // Fields are read in this order, and the first one that fails stops the parse, so the
        // later ones are never tried.
        parseLimit(builder, feedObject);
        parseSections(builder, feedObject);
        parseContentTypes(builder, feedObject);

        return builder.build();
    }

    private JSONObject parseFeedObject(JSONObject homeObject) throws MalformedJSONException {
        try {
            // Throws when the key is absent or does not hold a JSON object.
            return homeObject.getJSONObject("feed");
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }

    private void parseLimit(Feed.Builder builder, JSONObject feedObject)
            throws MalformedJSONException {
        try {
            // Converting each JSONException keeps MalformedJSONException as the only checked
            // exception that parse can throw.
            builder.setLimit(getInteger(feedObject, "limit"));
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }

    private void parseSections(Feed.Builder builder, JSONObject feedObject)
            throws MalformedJSONException {
        try {
            builder.setSections(getString(feedObject, "sections"));
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }

    private void parseContentTypes(Feed.Builder builder, JSONObject feedObject)
            throws MalformedJSONException {
        try {
            builder.setContentTypes(getString(feedObject, "contentTypes"));
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }
}
