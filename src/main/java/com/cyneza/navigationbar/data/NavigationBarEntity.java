/*
 * Holds one parsed navigation bar item. Its fields are written only through the nested Builder,
 * and callers read them through getters.
 */
package com.cyneza.navigationbar.data;

public class NavigationBarEntity {
    private String navigationId;
    private String name;
    /**
     * Defaults to false when the parser could not read both flags.
     */
    private boolean isActive;
    private String imageUrl;
    private String trackName;

    public String getNavigationId() {
        return navigationId;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return isActive;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTrackName() {
        return trackName;
    }

    /**
     * Sets fields on a single entity created in the constructor; build returns that same instance
     * rather than a copy.
     */
    public static class Builder {

        private NavigationBarEntity entity;

        public Builder() {
            this.entity = new NavigationBarEntity();
        }

        public Builder setNavigationId(String navigationId) {
            entity.navigationId = navigationId;
            return this;
        }

        public Builder setName(String name) {
            entity.name = name;
            return this;
        }

        public Builder setIsActive(boolean isActive) {
            entity.isActive = isActive;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            entity.imageUrl = imageUrl;
            return this;
        }

        public Builder setTrackName(String trackName) {
            entity.trackName = trackName;
            return this;
        }

        /**
         * A setter called after build still changes the returned entity, so use one builder per
         * entity.
         */
        public NavigationBarEntity build() {
            return entity;
        }
    }

}
