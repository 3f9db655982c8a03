/*
 * Gallery content read by Gson, plus a choice of which image clipping to request: the first
 * clipping of exactly 654x368, or failing that one picked by comparing sizes.
 */
package com.cyneza.photogallery;

import com.google.gson.annotations.SerializedName;
import com.cyneza.content.Content;

import java.util.ArrayList;

public class ContentPGL extends Content {
	    
    /** Available Clippings Array */
	@SerializedName("availableClippings")
	public ArrayList<PhotoClipping> availableClippings;
	
	/** Content Type */
	@SerializedName("contentType")
	public String contentType;	

	// Target Clipping Size
	private final int clippingDefaultWidth = 654;
	private final int clippingDefaultHeight = 368;
	
	/**
	 * Returns at the first exact 654x368 match. Otherwise any clipping taller or wider than the
	 * current pick replaces it; for example, 400x300 followed by 300x500 picks 300x500. The sizes
	 * are parsed with Integer.parseInt, so a null or non-numeric size throws
	 * NumberFormatException.
	 */
	public String getClippingId() {
		if (availableClippings==null) {
			return "clippingId0";
		}
		PhotoClipping calculateClipping = null;
		for (PhotoClipping pc : availableClippings) {
			int clippingWidth = Integer.parseInt(pc.clippingWidth);
			int clippingHeight = Integer.parseInt(pc.clippingHeight);
			
			if (	clippingWidth == clippingDefaultWidth &&
					clippingHeight == clippingDefaultHeight) {
				return pc.clippingId;
			} else {
				if ( calculateClipping == null ||
					 Integer.parseInt(calculateClipping.clippingHeight) < clippingHeight ||
					 Integer.parseInt(calculateClipping.clippingWidth) < clippingWidth ) {
					calculateClipping = pc;
				}
			}	
		}
		// Only an empty list gets here with no pick, and it returns the same fallback id as a null
		// list.
		if (calculateClipping==null) {
			return "clippingId0";
		}
		return calculateClipping.clippingId;
	}

}
