package com.cyneza.counter;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Display state for CounterView. Any field may be null, and CounterView skips null fields.
 * startTime holds formatted remaining time, not a timestamp.
 */
public class Counter {

    private String mode;
    private String title;
    private String startTime;
    private String backgroundColor;
    private String titleColor;
    private Integer icon;
    /**
     * Epoch milliseconds, already converted by CounterMapper.
     */
    private Long startTimestamp;

    public String getMode() {
        return mode;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * The only public setter. CounterPresenter rewrites it on every countdown tick.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public Integer getIcon() {
        return icon;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public Long getStartTimestamp() {
        return startTimestamp;
    }

    /**
     * The builder of {@link Counter}
     */
    public static class Builder {

        /**
         * Setters write straight into this one instance, and build returns it. Calling setters
         * after build changes the built Counter.
         */
        private Counter counter;

        public Builder() {
            counter = new Counter();
        }

        public Builder setMode(String mode) {
            counter.mode = mode;
            return this;
        }

        public Builder setTitle(String title) {
            counter.title = title;
            return this;
        }

        public Builder setStartTime(String startTime) {
            counter.startTime = startTime;
            return this;
        }

        public Builder setBackgroundColor(String backgroundColor) {
            counter.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setIcon(int icon) {
            counter.icon = icon;
            return this;
        }

        public Builder setTitleColor(String titleColor) {
            counter.titleColor = titleColor;
            return this;
        }

        public Builder setStartTimestamp(Long startTimestamp) {
            counter.startTimestamp = startTimestamp;
            return this;
        }

        public Counter build() {
            return counter;
        }
    }

    /**
     * The mode of operation of the counter.
     */
    public static class CounterMode {

        /**
         * Checked by lint at compile time only. Any string still passes at runtime.
         */
        @Retention(RetentionPolicy.SOURCE)
        @StringDef({LIVE, COUNTER, OFF})
        public @interface ModeDef {}

        /**
         * Shows a link to the live.
         */
        public static final String LIVE = "live";

        /**
         * Shows just a simple link to home. Currently it doesn't launch anything when press on it
         * Whe using this mode you must provide to the request a "title" field.
         */
        public static final String OFF = "off";

        /**
         * Shows a counter that will be synchronized with given timestamp.
         * The time will be considered secs!
         * Once counter was finished it will switch into live mode.
         * To use this time you have to provide to the request a "title" and a "timestamp" field.
         */
        public static final String COUNTER = "counter";
    }
}
