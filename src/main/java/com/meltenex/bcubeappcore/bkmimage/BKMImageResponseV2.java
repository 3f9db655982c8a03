/*
 * Holds the outcome of one asynchronous image request: the decoded bitmap, the requested URL,
 * whether it came from the memory or disk cache, and an error kind when loading threw.
 */
package com.meltenex.bcubeappcore.bkmimage;

import android.graphics.Bitmap;

public class BKMImageResponseV2 {

	//--Variables de instancia----------------------------------------------------------------------
    public boolean fromFastCache;
    public boolean fromSlowCache;
    public Bitmap bm;
    public String url;
    public ErrorType errorType;
	//----------------------------------------------------------------------------------------------


	//----------------------------------------------------------------------------------------------
    enum ErrorType {
    	URL_MALFORMED,
    	IOEXCEPTION,
    	/**
    	 * Any exception other than an IOException or its malformed-URL subtype.
    	 */
    	OTHER
    }
	//----------------------------------------------------------------------------------------------

}
