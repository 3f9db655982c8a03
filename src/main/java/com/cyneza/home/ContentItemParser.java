package com.cyneza.home;

import com.cyneza.home.data.HomeNewsItemParser;

/**
 * Parses one content of a content search (the fields of content.Content) into a news: as a home
 * item, with the summary under "stripSummary" and no plain image url.
 */
public class ContentItemParser extends HomeNewsItemParser {

    public ContentItemParser() {
        super("stripSummary", null);
    }
}
