/*
 * One gallery photo read by Gson; the adapter loads its first clipping string as an image URL, and
 * the detail screen shows its title.
 */
package com.cyneza.photogallery;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Photo {

    /** Photo Summary */
	@SerializedName("summary")
	public String photoSummary;

    /** Photo Title */
	@SerializedName("title")
	public String photoTitle;

    /** Photo Clippings */
	@SerializedName("clippings")
	public ArrayList<String> photoClippings;
	
}
