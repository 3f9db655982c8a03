/*
 * Builds the ad request URLs handed to the player's ad view. getTagUrl returns either a fixed test
 * tag or a content tag assembled from the content id, ad unit path and a duration bucket, and
 * getLiveTagUrl returns the tag for live streams. Both real builders append npa=1 when the
 * caller's flag is true and log the final URL. No state is kept between calls; the Configuration
 * singleton is read only to decide whether the test tag applies.
 */
package com.cyneza.players;

import com.cyneza.settings.Configuration;

import timber.log.Timber;

public class GenerateAdTag {

    public static final String TAG_VIDEO_AD_TEST = "https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/YOUR_NETWORK_CODE/tests&impl=s&gdfp_req=1&env=vp&vid=M0NTJuaTE614vYbrgPX23jY6VIPvGwKf&cmsid=YOUR_TEST_CMS_ID&output=vmap&cust_params=cf%3Dlong_form&unviewed_position_start=1&ad_rule=1&url=[referrer_url]&description_url=[description_url]&correlator=[timestamp]";

    public String getTagUrl(
            String contentId,
            String mecAdCategory,
            int durationInSecs,
            boolean adTargetingRequest
    ) {
        final Configuration configuration = Configuration.getInstance();
        // The test tag is served only in non-release builds with test video ads switched on; a
        // release build always reaches getRealTagUrl whatever the test setting says.
        if (!configuration.isReleaseVersion() && configuration.getTestVideoAds()) {
            return TAG_VIDEO_AD_TEST;
        }
        return getRealTagUrl(contentId, mecAdCategory, durationInSecs, adTargetingRequest);
    }

    private String getRealTagUrl(
            String contentId,
            String mecAdCategory,
            int durationInSecs,
            boolean adTargetingRequest
    ) {
        // mecAdCategory goes in unchanged as the iu ad unit path and contentId as vid, so neither
        // is URL-encoded here; the correlator is left without a value, unlike the test and live
        // tags which carry a [timestamp] placeholder.
        String result = "https://pubads.g.doubleclick.net/gampad/ads"
                + "?sz=640x480&iu="
                + mecAdCategory
                + "&env=vp&gdfp_req=1&output=vmap&ad_rule=1&cust_params="
                + "cf%3D" + getAdCFParam(durationInSecs) + "&cmsid=YOUR_CMS_ID&vid="
                + contentId
                + "&description_url=" + DESCRIPTION_URL
                + "&unviewed_position_start=1&correlator=";

        // A true flag means the Google vendor is disabled: request non-personalised ads
        if (adTargetingRequest) {
            result = result + "&npa=1";
            Timber.tag("Didomi").d("Google video ads (tag) disabled -> npa = 1");
        } else {
            Timber.tag("Didomi").d("Google video ads (tag) enabled");
        }

        Timber.d("Load content adTag: %s", result);
        return result;
    }

    public String getLiveTagUrl(boolean adTargetingRequest) {

        // The live tag has a fixed ad unit path and no vid, cmsid or cust_params, so it does not
        // depend on the content or its duration.
        String url = "https://pubads.g.doubleclick.net/gampad/ads"
                + "?sz=640x480&iu=/YOUR_NETWORK_CODE/appgh/vid-pub/directos"
                + "&impl=s"
                + "&gdfp_req=1&env=vp&output=vmap&unviewed_position_start=1"
                + "&ad_rule=1&url=[referrer_url]&description_url=" + DESCRIPTION_URL
                + "&correlator=[timestamp]";

        if (adTargetingRequest) {
            url += "&npa=1";
            Timber.tag("Didomi").d("Google video ads (live tag) disabled -> npa = 1");
        } else {
            Timber.tag("Didomi").d("Google video ads (live tag) enabled");
        }

        Timber.d("Load live adTag: %s", url);
        return url;
    }

    /**
     * Buckets the duration into the cf custom parameter: 0 to 59 s gives short_form, 60 to 299 s
     * medium_form, and 300 s or more long_form (for example, 300 fails both checks and returns
     * LONG); zero or negative durations also fall into short_form.
     */
    private String getAdCFParam(int durationInSecs) {
        if (durationInSecs <= 59) {
            return SHORT;
        } else if (durationInSecs <= 299) {
            return MEDIUM;
        } else {
            return LONG;
        }
    }

    private static final String DESCRIPTION_URL = "https://www.telecinco.es/";
    private static final String SHORT = "short_form";
    private static final String MEDIUM = "medium_form";
    private static final String LONG = "long_form";
}
