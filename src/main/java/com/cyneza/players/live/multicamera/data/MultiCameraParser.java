package com.cyneza.players.live.multicamera.data;

import com.cyneza.utils.BaseParser;
import com.cyneza.utils.MalformedJSONException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the "lives" array into camera entities and accepts only a result of exactly two usable
 * cameras.
 */
public class MultiCameraParser extends BaseParser {

    private MultiCameraItemParser itemParser;

    public MultiCameraParser(MultiCameraItemParser itemParser) {
        this.itemParser = itemParser;
    }

    /**
     * A missing "lives" array, or a camera count other than two, raises MalformedJSONException.
     */
    public List<MultiCameraEntity> parse(String multiCameraJSON) throws MalformedJSONException {
        JSONObject multiCameraObject = buildJSON(multiCameraJSON);

        JSONArray liveItemsArray = parseLives(multiCameraObject);

        List<MultiCameraEntity> liveEntityList = new ArrayList<>();

        for (int i = 0; i < liveItemsArray.length(); i++) {
            JSONObject liveObject;
            try {
                liveObject = liveItemsArray.getJSONObject(i);
            } catch (JSONException e) {
                // If we cannot get an object from the array, it means that we cannot do anything
                // with that camera
                continue;
            }

            MultiCameraEntity liveEntity;
            try {
                // Each array element is turned back into a string because the item parser only
                // accepts JSON text.
                liveEntity = itemParser.parse(liveObject.toString());
            } catch (MalformedJSONException e) {
                // If the camera parser cannot parse the camera item, it means that it's not a valid
                // camera for the multi camera player. We will continue processing the array
                continue;
            }

            liveEntityList.add(liveEntity);
        }

        // The count is checked after invalid elements have been skipped. For example, three
        // elements with one malformed still pass, but two elements with one malformed fail.
        if (liveEntityList.size() != 2) {
            throw new MalformedJSONException("The number of cameras must be exactly 2");
        }

        return liveEntityList;
    }

    private JSONArray parseLives(JSONObject multiCameraObject) throws MalformedJSONException {
        try {
            return multiCameraObject.getJSONArray("lives");
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }

}
