/*
 * Holds the raw next-event fields that CounterParser reads before they are mapped into a counter.
 * A Builder fills the fields one at a time, and build() hands out the entity it has been filling.
 */
package com.cyneza.counter.data;

public class CounterEntity {

    private String mode;
    private String liveTitle;
    private String title;
    private Long startTimestamp;

    public String getMode() {
        return mode;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getTitle() {
        return title;
    }

    /**
     * @return the start of the event as a UNIX timestamp in seconds, or null if there is none
     */
    public Long getStartTimestamp() {
        return startTimestamp;
    }

    public static class Builder {

        /**
         * Each Builder owns one entity and build() returns that same object, so a setter called
         * after build() still changes the returned entity.
         */
        private CounterEntity entity = new CounterEntity();

        public Builder setMode(String mode) {
            entity.mode = mode;
            return this;
        }

        public Builder setLiveTitle(String liveTitle) {
            entity.liveTitle = liveTitle;
            return this;
        }

        public Builder setTitle(String title) {
            entity.title = title;
            return this;
        }

        public Builder setStartTimestamp(Long startTimestamp) {
            entity.startTimestamp = startTimestamp;
            return this;
        }

        public CounterEntity build() {
            return entity;
        }
    }
}
