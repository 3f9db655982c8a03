package com.cyneza.home;

import com.cyneza.home.data.News;
import com.cyneza.utils.BaseParser;
import com.cyneza.utils.MalformedJSONException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one content of a content search (the fields of content.Content) into a news.
 */
public class ContentItemParser extends BaseParser {

    public News parse(String json) throws MalformedJSONException {
        JSONObject contentObject = buildJSON(json);
        News.Builder builder = new News.Builder();

        parseContentId(builder, contentObject);
        parseTitle(builder, contentObject);
        parseSummary(builder, contentObject);
        parseImageUrl(builder, contentObject);
        parsePublishedDate(builder, contentObject);

        return builder.build();
    }

    private void parseContentId(News.Builder builder, JSONObject contentObject)
            throws MalformedJSONException {
        try {
            builder.setContentId(getString(contentObject, "contentId"));
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }

    private void parseTitle(News.Builder builder, JSONObject contentObject)
            throws MalformedJSONException {
        try {
            builder.setTitle(getString(contentObject, "title"));
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }

    private void parseSummary(News.Builder builder, JSONObject contentObject) {
        try {
            builder.setSummary(getString(contentObject, "stripSummary"));
        } catch (JSONException ignored) {
        }
    }

    private void parseImageUrl(News.Builder builder, JSONObject contentObject) {
        try {
            builder.setImageUrl(getString(contentObject.getJSONObject("mobileImage"), "url"));
        } catch (JSONException ignored) {
        }
    }

    private void parsePublishedDate(News.Builder builder, JSONObject contentObject) {
        try {
            builder.setPublishedDate(getLong(contentObject, "publishedDate"));
        } catch (JSONException ignored) {
        }
    }
}
