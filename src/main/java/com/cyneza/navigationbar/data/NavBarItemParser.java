/*
 * Turns the JSON of one navigation bar item into a NavigationBarEntity by building a JSONObject
 * with the inherited buildJSON and filling a builder one field at a time. The navigation id and
 * image URL are required: a JSONException on either becomes a MalformedJSONException and the item
 * is rejected. Name, active flag and tracking name are optional: on failure the builder keeps its
 * default, which is null or false.
 */
package com.cyneza.navigationbar.data;

import com.cyneza.utils.BaseParser;
import com.cyneza.utils.MalformedJSONException;

import org.json.JSONException;
import org.json.JSONObject;

public class NavBarItemParser extends BaseParser {

    public NavigationBarEntity parse(String json) throws MalformedJSONException {
        JSONObject navigationBarItemObject = buildJSON(json);
        NavigationBarEntity.Builder builder = new NavigationBarEntity.Builder();

        // The required fields are read before the optional ones, so a missing navigationId throws
        // before any other key is looked at.
        parseNavigationId(builder, navigationBarItemObject);
        parseName(builder, navigationBarItemObject);
        parseActive(builder, navigationBarItemObject);
        parseImageUrl(builder, navigationBarItemObject);
        parseTrackingId(builder, navigationBarItemObject);

        return builder.build();
    }

    private void parseNavigationId(NavigationBarEntity.Builder builder, JSONObject jsonObject)
            throws MalformedJSONException {
        try {
            builder.setNavigationId(getString(jsonObject, "navigationId")
            );
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }

    private void parseImageUrl(NavigationBarEntity.Builder builder, JSONObject jsonObject)
            throws MalformedJSONException {
        try {
            // The image URL comes from the "mdsMicrositeMobileImage1" key, and a missing or
            // unreadable value rejects the whole item.
            builder.setImageUrl(
                    getString(jsonObject, "mdsMicrositeMobileImage1")
            );
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }

    /**
     * A missing name is swallowed, so the entity's name stays null.
     */
    private void parseName(NavigationBarEntity.Builder builder, JSONObject jsonObject) {
        try {
            builder.setName(getString(jsonObject, "name"));
        } catch (JSONException ignored) {
        }
    }

    private void parseActive(NavigationBarEntity.Builder builder, JSONObject jsonObject) {
        try {
            // Both keys must be readable booleans; if either read throws, setIsActive is skipped
            // and isActive stays false.
            boolean isActive = getBoolean(jsonObject, "active");
            boolean hasBottomMenu = getBoolean(jsonObject, "bottomMenu");
            // An item is active only when it is active and also belongs to the bottom menu. For
            // example, active=true with bottomMenu=false gives false.
            builder.setIsActive((isActive && hasBottomMenu));
        } catch (JSONException ignored) {
        }
    }

    private void parseTrackingId(NavigationBarEntity.Builder builder, JSONObject jsonObject) {
        try {
            // The "mdsMicrositeTracking" value is stored as the entity's trackName.
            builder.setTrackName(getString(jsonObject, "mdsMicrositeTracking"));
        } catch (JSONException ignored) {
        }
    }
}
