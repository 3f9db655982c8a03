/*
 * Exposes the consent SDK's API key and remote config url, both read from the Configuration
 * singleton.
 */
package com.cyneza.didomi;

import com.cyneza.settings.Configuration;

public class DidomiConfiguration {

    public String getApiKey() {
        return Configuration.getInstance().getDidomiApiKey();
    }

    public String getRemoteConfigUrl() {
        return Configuration.getInstance().getDidomiRemoteConfigUrl();
    }
}
