/*
 * Loads the app settings once from Android resources into final fields and serves them through
 * getters. getInstance creates the single instance lazily and is synchronized, so concurrent first
 * calls still share one instance; ApplicationManager must be able to supply resources by then. The
 * constructor also fills defaultUrl, which is inherited from BKMConfiguration. The app id and
 * secret key getters override the parent's, so code that uses the parent type reads these values.
 */
package com.cyneza.settings;

import android.content.res.Resources;

import com.meltenex.bcubeappcore.bootstrap.BKMConfiguration;
import com.cyneza.managers.ApplicationManager;

import es.veldevik.gh14.R;

/**
 * Application configuration, read from the settings resources (res/values/settings.xml).
 * The base URL is BKMConfiguration's defaultUrl, filled from the settings.
 */
public class Configuration extends BKMConfiguration {

    /**
     * Guarded by the class lock through the synchronized getInstance.
     */
    private static Configuration instance = null;

    private final String appId;
    private final String secretKey;
    private final String imageBaseUrl;
    private final String gigyaApiKey;
    private final boolean skipRegister;
    private final boolean releaseVersion;
    private final boolean testVideoAds;
    private final String comScoreC2;
    private final String comScorePublisherSecret;
    private final String comScoreAppName;
    private final String bluekaiId;
    private final String bluekaiOrigin;
    private final String platform;
    private final String didomiApiKey;
    private final String didomiRemoteConfigUrl;

    public static synchronized Configuration getInstance() {
        if (instance == null) {
            instance = new Configuration(ApplicationManager.getInstance().getResources());
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance. Every value is read once here, so
     * later resource changes are not seen by the instance.
     */
    private Configuration(Resources resources) {
        super();
        defaultUrl = resources.getString(R.string.settings_base_url);
        appId = resources.getString(R.string.settings_app_id);
        secretKey = resources.getString(R.string.settings_secret_key);
        String imageBase = resources.getString(R.string.settings_image_base_url);
        // An empty resource string becomes null, so callers test for null, not for an empty
        // string, to know that no image base is set.
        imageBaseUrl = imageBase.length() > 0 ? imageBase : null;
        gigyaApiKey = resources.getString(R.string.settings_gigya_api_key);
        // Boolean settings come from bool resources; getBoolean throws if a resource is missing,
        // just as getString does for the strings.
        skipRegister = resources.getBoolean(R.bool.settings_skip_register);
        releaseVersion = resources.getBoolean(R.bool.settings_release_version);
        testVideoAds = resources.getBoolean(R.bool.settings_test_video_ads);
        comScoreC2 = resources.getString(R.string.settings_comscore_c2);
        comScorePublisherSecret = resources.getString(R.string.settings_comscore_publisher_secret);
        comScoreAppName = resources.getString(R.string.settings_comscore_app_name);
        bluekaiId = resources.getString(R.string.settings_bluekai_id);
        bluekaiOrigin = resources.getString(R.string.settings_bluekai_origin);
        platform = resources.getString(R.string.settings_platform);
        // Read here and exposed to DidomiConfiguration, which reads both values through
        // getInstance.
        didomiApiKey = resources.getString(R.string.settings_didomi_api_key);
        didomiRemoteConfigUrl = resources.getString(R.string.settings_didomi_remote_config_url);
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public String getSecretKey() {
        return secretKey;
    }

    /**
     * @return base url that replaces the host of absolute image urls, or null when not configured
     */
    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public String getGigyaApiKey() {
        return gigyaApiKey;
    }

    public boolean getSkipRegister() {
        return skipRegister;
    }

    public boolean isReleaseVersion() {
        return releaseVersion;
    }

    public boolean getTestVideoAds() {
        return testVideoAds;
    }

    public String getComScoreC2() {
        return comScoreC2;
    }

    public String getComScorePublisherSecret() {
        return comScorePublisherSecret;
    }

    public String getComScoreAppName() {
        return comScoreAppName;
    }

    public String getBluekaiId() {
        return bluekaiId;
    }

    public String getBluekaiOrigin() {
        return bluekaiOrigin;
    }

    public String getPlatform() {
        return platform;
    }

    public String getDidomiApiKey() {
        return didomiApiKey;
    }

    public String getDidomiRemoteConfigUrl() {
        return didomiRemoteConfigUrl;
    }
}
