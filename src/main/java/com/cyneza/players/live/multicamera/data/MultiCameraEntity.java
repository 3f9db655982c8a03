/*
 * Holds one camera's signal, optional ads URL and track info, filled through the nested Builder
 * and read through plain getters.
 */
package com.cyneza.players.live.multicamera.data;

public class MultiCameraEntity {

    private String signal;
    private String adsUrl;
    private String trackInfo;

    public String getSignal() {
        return signal;
    }

    public String getAdsUrl() {
        return adsUrl;
    }

    public String getTrackInfo() {
        return trackInfo;
    }

    public static class Builder {

        /**
         * build() returns this same instance rather than a copy, so setters called after build()
         * still change an entity already handed out; use one Builder per entity.
         */
        private MultiCameraEntity entity = new MultiCameraEntity();

        public MultiCameraEntity.Builder setSignal(String signal) {
            entity.signal = signal;
            return this;
        }

        public MultiCameraEntity.Builder setAdsUrl(String adsUrl) {
            entity.adsUrl = adsUrl;
            return this;
        }

        public MultiCameraEntity.Builder setTrackInfo(String trackInfo) {
            entity.trackInfo = trackInfo;
            return this;
        }

        public MultiCameraEntity build() {
            return entity;
        }

    }

}
