package com.cyneza.home;

import com.cyneza.home.data.News;
import com.cyneza.utils.BaseParser;
import com.cyneza.utils.MalformedJSONException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the result of a content search ("pageContents", as in content.ContentSearch) into news.
 * Contents that can not be parsed are skipped.
 */
public class ContentListParser extends BaseParser {

    private ContentItemParser itemParser;

    public ContentListParser(ContentItemParser itemParser) {
        this.itemParser = itemParser;
    }

    public List<News> parse(String json) throws MalformedJSONException {
        JSONObject searchObject = buildJSON(json);
        JSONArray pageContentsArray = parsePageContents(searchObject);

        List<News> newsList = new ArrayList<>();

        for (int i = 0; i < pageContentsArray.length(); i++) {
            JSONObject contentObject;
            try {
                contentObject = pageContentsArray.getJSONObject(i);
            } catch (JSONException ignored) {
                continue;
            }

            News news;
            try {
                news = itemParser.parse(contentObject.toString());
            } catch (MalformedJSONException ignored) {
                continue;
            }

            newsList.add(news);
        }

        return newsList;
    }

    private JSONArray parsePageContents(JSONObject searchObject) throws MalformedJSONException {
        try {
            return searchObject.getJSONArray("pageContents");
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }
}
