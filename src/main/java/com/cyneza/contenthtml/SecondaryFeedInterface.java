package com.cyneza.contenthtml;

import java.util.HashMap;

/**
 * The feed calls this from its list click listener, only when a delegate is set.
 */
public interface SecondaryFeedInterface{
    /**
     * when click over some element
     * @param data
     */
    public void onClickItemFeed(HashMap<String, String> data);//keys "DATA" and "videoTitle"
}
