/*
 * Turns one camera JSON object into a MultiCameraEntity. parse builds the JSON with the inherited
 * buildJSON, then fills a Builder in three steps. The signal and trackId values are required: a
 * JSONException from getString becomes a MalformedJSONException. The googleIMA value is optional:
 * if it is missing, setAdsUrl is never called and adsUrl stays null.
 */
package com.cyneza.players.live.multicamera.data;

import com.cyneza.utils.BaseParser;
import com.cyneza.utils.MalformedJSONException;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiCameraItemParser extends BaseParser {

    /**
     * Any failure aborts the whole item, so the caller never gets a partly filled entity. For
     * example, an object with signal but no trackId throws after the signal was already set on the
     * discarded builder.
     */
    public MultiCameraEntity parse(String multiCameraItemJSON) throws MalformedJSONException {
        JSONObject multiCameraItemObject = buildJSON(multiCameraItemJSON);

        MultiCameraEntity.Builder liveEntityBuilder = new MultiCameraEntity.Builder();

        // Signal is checked first, so an object missing both signal and trackId reports the signal
        // error.
        parseSignal(liveEntityBuilder, multiCameraItemObject);
        parseAds(liveEntityBuilder, multiCameraItemObject);
        parseTrackInfo(liveEntityBuilder, multiCameraItemObject);

        return liveEntityBuilder.build();

    }

    private void parseSignal(MultiCameraEntity.Builder liveEntityBuilder,
                             JSONObject eventItemObject) throws MalformedJSONException {
        try {
            liveEntityBuilder.setSignal(getString(eventItemObject, "signal"));
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }

    /**
     * Does not declare MalformedJSONException, so a missing or unreadable googleIMA value cannot
     * reject a camera.
     */
    private void parseAds(MultiCameraEntity.Builder liveEntityBuilder,
                          JSONObject multiCameraItemObject) {
        try {
            liveEntityBuilder.setAdsUrl(getString(multiCameraItemObject, "googleIMA"));
        } catch (JSONException e) {
            // ignore this exception because it's not a mandatory field
        }
    }

    private void parseTrackInfo(MultiCameraEntity.Builder liveEntityBuilder,
                                JSONObject multiCameraItemObject) throws MalformedJSONException {
        try {
            liveEntityBuilder.setTrackInfo(getString(multiCameraItemObject, "trackId"));
        } catch (JSONException e) {
            throw new MalformedJSONException(e.getMessage());
        }
    }

}
