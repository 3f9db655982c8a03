/*
 * Holds a live stream's suffix, asset key and parameter map, set through a Builder. The Builder
 * fills one instance it creates up front, and build returns that same instance, so setters called
 * after build still change it. The map is stored as given.
 */
package com.meltenex.widget.videoplayer.model;

import java.util.Map;

public class StreamLive {

    private String suffix;
    private String assetKey;
    private Map<String, String> params;

    public static final class Builder {
        StreamLive streamLive = new StreamLive();

        public Builder setSuffix(String suffix) {
            streamLive.suffix = suffix;
            return this;
        }

        public Builder setAssetKey(String assetKey) {
            streamLive.assetKey = assetKey;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            streamLive.params = params;
            return this;
        }

        public StreamLive build() {
            return streamLive;
        }
    }

    public String getSuffix() {
        return suffix;
    }

    public String getAssetKey() {
        return assetKey;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
