/*
 * Initializes the Didomi SDK at once with the configured API key and remote config URL, after
 * logging that URL under the Didomi tag.
 */
package com.cyneza.didomi.interactors;

import android.app.Application;

import com.cyneza.didomi.DidomiConfiguration;

import io.didomi.sdk.Didomi;

import timber.log.Timber;

public class InitializerDidomi implements Initializer {
    private DidomiConfiguration configuration;

    public InitializerDidomi(DidomiConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void init(Application application) throws Exception {
        Timber.tag("Didomi").d("Remote config url: %s", configuration.getRemoteConfigUrl());
        // The nulls and the final false are passed as they stand. Only the key and URL come from
        // configuration, and exceptions propagate to the caller.
        Didomi.getInstance().initialize(
                application,
                configuration.getApiKey(),
                null,
                configuration.getRemoteConfigUrl(),
                null,
                false
        );
    }
}
