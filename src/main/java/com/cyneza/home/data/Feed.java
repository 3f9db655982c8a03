/*
 * Holds the content search settings of the home feed (item limit, sections and content types) as
 * parsed by HomeFeedParser. The Builder sets them, and build() returns the instance it filled.
 */
package com.cyneza.home.data;

public class Feed {

    /**
     * Because this is an int, a Feed built without setLimit reports 0.
     */
    private int limit;
    private String sections;
    private String contentTypes;

    public int getLimit() {
        return limit;
    }

    public String getSections() {
        return sections;
    }

    public String getContentTypes() {
        return contentTypes;
    }

    public static class Builder {

        private Feed feed = new Feed();

        public Builder setLimit(int limit) {
            feed.limit = limit;
            return this;
        }

        public Builder setSections(String sections) {
            feed.sections = sections;
            return this;
        }

        public Builder setContentTypes(String contentTypes) {
            feed.contentTypes = contentTypes;
            return this;
        }

        public Feed build() {
            return feed;
        }
    }
}
