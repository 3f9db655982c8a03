/*
 * Holds one camera feed: its signal, ad URL, tracking info and an id. Fields have only getters, so
 * values are set through Builder.
 */
package com.cyneza.players.live.multicamera;

public class MultiCameraItem {

    private String signal;
    private String adsUrl;
    private String trackInfo;
    private int id;


    public String getSignal() {
        return signal;
    }

    public String getAdsUrl() {
        return adsUrl;
    }

    public String getTrackInfo() {
        return trackInfo;
    }
    public int getId() {
        return id;
    }


    /**
     * Each setter writes straight into one shared instance, and build returns that same object.
     * Setter calls after build therefore still change the item already returned.
     */
    public static class Builder {

        private MultiCameraItem cameraItem;

        public Builder() {
            cameraItem = new MultiCameraItem();
        }

        public Builder setSignal(String signal) {
            cameraItem.signal = signal;
            return this;
        }

        public Builder setAdsUrl(String adsUrl) {
            cameraItem.adsUrl = adsUrl;
            return this;
        }

        public Builder setTrackInfo(String trackInfo) {
            cameraItem.trackInfo = trackInfo;
            return this;
        }

        /**
         * If this is never called, the id stays 0.
         */
        public Builder setCameraId(int id) {
            cameraItem.id = id;
            return this;
        }

        public MultiCameraItem build() {
            return cameraItem;
        }
    }
}
