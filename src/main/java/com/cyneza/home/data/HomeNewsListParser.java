/*
 * Parses the item array of a JSON document into a list of News, handing each item to a
 * HomeNewsItemParser. Only a missing or non-array items key fails the whole parse. An element that
 * is not an object, or that the item parser rejects, is skipped, so the list can be shorter than
 * the array or even empty. The items key defaults to contentItems, and subclasses can pass
 * another.
 */
package com.cyneza.home.data;

import com.cyneza.utils.BaseParser;
import com.cyneza.utils.MalformedJSONException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the news of the home document ("contentItems"). Items that can not be parsed are skipped.
 */
public class HomeNewsListParser extends BaseParser {

    private HomeNewsItemParser itemParser;
    private final String itemsKey;

    public HomeNewsListParser(HomeNewsItemParser itemParser) {
        this(itemParser, "contentItems");
    }

    /**
     * For documents that hold their items under another key.
     */
    protected HomeNewsListParser(HomeNewsItemParser itemParser, String itemsKey) {
        this.itemParser = itemParser;
        this.itemsKey = itemsKey;
    }

    public List<News> parse(String json) throws MalformedJSONException {
        JSONObject homeObject = buildJSON(json);
        JSONArray contentItemsArray = parseContentItems(homeObject);

        List<News> newsList = new ArrayList<>();

        for (int i = 0; i < contentItemsArray.length(); i++) {
            JSONObject newsObject;
            try {
                newsObject = contentItemsArray.getJSONObject(i);
            } catch (JSONException ignored) {
                continue;
            }

            News news;
            try {
                // The element is turned back into text because the item parser takes a JSON
                // string.
                news = itemParser.parse(newsObject.toString());
            } catch (MalformedJSONException ignored) {
                continue;
            }

            newsList.add(news);
        }

        // The list keeps the array order of the items that parsed.
        return newsList;
    }

    private JSONArray parseContentItems(JSONObject homeObject) throws MalformedJSONException {
        try {
            return homeObject.getJSONArray(itemsKey);
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }
}
