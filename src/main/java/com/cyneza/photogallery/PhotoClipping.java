/*
 * One available image size read by Gson; its sizes stay strings until ContentPGL.getClippingId
 * parses them to choose a clipping.
 */
package com.cyneza.photogallery;

import com.google.gson.annotations.SerializedName;

public class PhotoClipping {

    /** Clipping Id */
	@SerializedName("name")
	public String clippingId;

    /** Clipping Height */
	@SerializedName("clippingHeigh")
	public String clippingHeight;

    /** Clipping Width */
	@SerializedName("clippingWidth")
	public String clippingWidth;
	
}
