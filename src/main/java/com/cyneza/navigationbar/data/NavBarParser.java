/*
 * Parses a full response into a list of navigation bar entities. It builds the JSON, steps into
 * the "mobileNavigationDatas-15" object and then into its "navigationChilds" array, and passes
 * each element to NavBarItemParser. If the container or the array is missing, the whole parse
 * fails with MalformedJSONException. Bad elements are skipped one by one, so the result keeps the
 * source order and may be empty.
 */
package com.cyneza.navigationbar.data;

import com.cyneza.utils.BaseParser;
import com.cyneza.utils.MalformedJSONException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavBarParser extends BaseParser {

    /**
     * Each array element is delegated to this parser, which decides whether the item is valid.
     */
    private NavBarItemParser itemParser;

    public NavBarParser(NavBarItemParser itemParser) {
        this.itemParser = itemParser;
    }

    public List<NavigationBarEntity> parse(String json) throws MalformedJSONException {
        JSONObject jsonObject = buildJSON(json);
        JSONObject navDatas = parseMobileNavigationDatas(jsonObject);
        JSONArray navigationChildsArray = parseNavigationChilds(navDatas);

        List<NavigationBarEntity> entities = new ArrayList<>();

        // For example, children [a, 5, b] with a and b valid give [entity a, entity b]: the number
        // is dropped and order is kept.
        for (int i = 0; i < navigationChildsArray.length(); i++) {
            JSONObject navigationBarItemObject;

            try {
                // An element that is not an object, such as a number or a string, is skipped and
                // not treated as an error.
                navigationBarItemObject = navigationChildsArray.getJSONObject(i);
            } catch (JSONException ignored) {
                continue;
            }

            NavigationBarEntity entity;
            try {
                // The element is serialized back to a string because the item parser takes raw
                // JSON. Items lacking navigationId or the image key are dropped here.
                entity = itemParser.parse(navigationBarItemObject.toString());
            } catch (MalformedJSONException ignored) {
                continue;
            }

            entities.add(entity);
        }

        return entities;
    }

    private JSONObject parseMobileNavigationDatas(JSONObject jsonObject)
            throws MalformedJSONException {
        try {
            return jsonObject.getJSONObject("mobileNavigationDatas-15");
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }

    private JSONArray parseNavigationChilds(JSONObject navDatas)
            throws MalformedJSONException {
        try {
            return navDatas.getJSONArray("navigationChilds");
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }
}
