/*
 * One page of gallery photos read by Gson; the adapter pages through pageContents and passes the
 * count strings, still unparsed, to its update listener.
 */
package com.cyneza.photogallery;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PhotoPage {

    /** Actual Page */
	@SerializedName("page")
	public String page;

    /** Total Pages */
	@SerializedName("totalPages")
	public String totalPages;

    /** Total Items */
	@SerializedName("totalItems")
	public String totalItems;

    /** Items */
	@SerializedName("items")
	public String items;
	
    /** Contents */
	@SerializedName("pageContents")
	public ArrayList<Photo> pageContents;
}
