/*
 * Holds one parsed news item (content id, title, summary, image url and published date), filled by
 * News.Builder from the item parsers. Equality and hash code depend on the content id alone. Two
 * news with the same id but different titles or dates therefore count as equal, which affects
 * sets, maps and list comparisons.
 */
package com.cyneza.home.data;

public class News {

    private String contentId;
    private String title;
    private String summary;
    private String imageUrl;
    private Long publishedDate;

    public String getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * @return the published date as a UNIX timestamp in seconds, or null if the news has none
     */
    public Long getPusblishedDate() {
        return publishedDate;
    }

    /**
     * Two news are the same news when they point to the same content.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof News)) {
            return false;
        }
        News news = (News) other;
        // Null-safe: two news without a content id are equal, and a news without an id never
        // equals one that has an id.
        return contentId != null ? contentId.equals(news.contentId) : news.contentId == null;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id so that hashCode stays consistent with equals.
        return contentId != null ? contentId.hashCode() : 0;
    }

    public static class Builder {

        private News news = new News();

        public Builder setContentId(String contentId) {
            news.contentId = contentId;
            return this;
        }

        public Builder setTitle(String title) {
            news.title = title;
            return this;
        }

        public Builder setSummary(String summary) {
            news.summary = summary;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            news.imageUrl = imageUrl;
            return this;
        }

        public Builder setPublishedDate(Long publishedDate) {
            news.publishedDate = publishedDate;
            return this;
        }

        public News build() {
            return news;
        }
    }
}
