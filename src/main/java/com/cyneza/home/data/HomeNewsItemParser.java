/*
 * Builds one News from a single item's JSON, reading each field through News.Builder. Content id
 * and title are required, and a missing one throws MalformedJSONException. Summary, image url and
 * published date are optional and stay null when unreadable. The summary and plain image url keys
 * are fields so that subclasses can read documents that name them otherwise; HomeNewsListParser
 * calls parse once per array item.
 */
package com.cyneza.home.data;

import com.cyneza.utils.BaseParser;
import com.cyneza.utils.MalformedJSONException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one item of the home document's "contentItems" (the fields of beans.Home.HomeContentItem).
 */
public class HomeNewsItemParser extends BaseParser {

    private final String summaryKey;
    private final String imageUrlKey;

    public HomeNewsItemParser() {
        // These are the default keys for the home document's own items.
        this("summary", "imageUrl");
    }

    /**
     * For documents that name the summary otherwise, or have no plain image url (imageUrlKey null).
     */
    protected HomeNewsItemParser(String summaryKey, String imageUrlKey) {
        this.summaryKey = summaryKey;
        this.imageUrlKey = imageUrlKey;
    }

    public News parse(String json) throws MalformedJSONException {
        JSONObject newsObject = buildJSON(json);
        News.Builder builder = new News.Builder();

        parseContentId(builder, newsObject);
        parseTitle(builder, newsObject);
        parseSummary(builder, newsObject);
        parseImageUrl(builder, newsObject);
        parsePublishedDate(builder, newsObject);

        return builder.build();
    }

    private void parseContentId(News.Builder builder, JSONObject newsObject)
            throws MalformedJSONException {
        try {
            builder.setContentId(getString(newsObject, "contentId"));
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }

    private void parseTitle(News.Builder builder, JSONObject newsObject)
            throws MalformedJSONException {
        try {
            builder.setTitle(getString(newsObject, "title"));
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }

    private void parseSummary(News.Builder builder, JSONObject newsObject) {
        try {
            builder.setSummary(getString(newsObject, summaryKey));
        } catch (JSONException ignored) {
        }
    }

    // The mobile image first, as the tablet home does, then the plain image url
    private void parseImageUrl(News.Builder builder, JSONObject newsObject) {
        try {
            // Uses mobileImage.url when it is present; the return keeps the plain image url from
            // overwriting it.
            builder.setImageUrl(getString(newsObject.getJSONObject("mobileImage"), "url"));
            return;
        } catch (JSONException ignored) {
        }

        // A null key means the document has no plain image url, so the image stays unset when
        // mobileImage is missing.
        if (imageUrlKey == null) return;
        try {
            builder.setImageUrl(getString(newsObject, imageUrlKey));
        } catch (JSONException ignored) {
        }
    }

    private void parsePublishedDate(News.Builder builder, JSONObject newsObject) {
        try {
            // The published date is optional; a missing or unreadable value leaves the news with a
            // null date.
            builder.setPublishedDate(getLong(newsObject, "publishedDate"));
        } catch (JSONException ignored) {
        }
    }
}
