package com.meltenex.bcubeappcore.helpers;

import com.meltenex.content.BBTContent;

public class BKMContentHelper
{
    /**
     * @param contentUid String with the content id
     * @return the content type of the id, or null if it is not a content id
     */
    public static String getContentType(String contentUid)
    {
        return BBTContent.getContentType(contentUid);
    }
}
