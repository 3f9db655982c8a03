/*
 * Holds the playback details of one video (title, section, stream URL and duration in seconds)
 * behind getters only, so values are filled in through the nested Builder.
 */
package com.cyneza.players.content;

public class VideoInfo {

    public String getTitle() {
        return title;
    }

    public String getSection() {
        return section;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public int getDurationInSecs() {
        return duration;
    }

    private String title;
    private String srcUrl;
    private int duration;
    private String section;

    /**
     * Writes straight into the single VideoInfo it owns, so build() returns that same object every
     * time and setter calls after build() still change it; use one Builder per video.
     */
    public static class Builder {
        public Builder setTitle(String title) {
            info.title = title;
            return this;
        }

        public Builder setSrcUrl(String srcUrl) {
            info.srcUrl = srcUrl;
            return this;
        }

        public Builder setDurationInSecs(int duration) {
            info.duration = duration;
            return this;
        }

        public Builder setSection(String section) {
            info.section = section;
            return this;
        }

        public VideoInfo build() {
            return info;
        }

        private VideoInfo info = new VideoInfo();
    }
}
