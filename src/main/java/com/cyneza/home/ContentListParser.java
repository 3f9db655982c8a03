package com.cyneza.home;

import com.cyneza.home.data.HomeNewsListParser;

/**
 * Parses the result of a content search ("pageContents", as in content.ContentSearch) into news,
 * as the home's news. Contents that can not be parsed are skipped.
 */
public class ContentListParser extends HomeNewsListParser {

    public ContentListParser(ContentItemParser itemParser) {
        super(itemParser, "pageContents");
    }
}
