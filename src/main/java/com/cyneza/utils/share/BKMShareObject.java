package com.cyneza.utils.share;

/**
 * What is shared: a title and its url.
 */
public class BKMShareObject {

    private final String title;
    private final String url;

    public BKMShareObject(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
