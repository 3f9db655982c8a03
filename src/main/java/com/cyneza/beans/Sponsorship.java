/*
 * Holds sponsor slots per device class as mapped by Gson, and finds the slot whose position label
 * matches a requested position.
 */
package com.cyneza.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Sponsorship {
	
	@SerializedName("mobile-android")
	public ArrayList<SponsorItem> mobileAndroid;
	
	@SerializedName("tablet-android")
	public ArrayList<SponsorItem> tabletAndroid;
	
	/**
	 * Picks the tablet or phone list, then returns the first item whose trimmed position equals
	 * the trimmed request ignoring case, so " Top" matches "top"; a null request, a missing list
	 * or no match gives null.
	 */
	public SponsorItem getSponsor(String position, boolean isTablet){
		if(position == null)
			return null;
		
		ArrayList<SponsorItem> sponsorsList = isTablet ? tabletAndroid : mobileAndroid;
		
		if(sponsorsList == null)
			return null;
		
		for(SponsorItem sponsor : sponsorsList){
			String currentPosition = position.trim();
			String sponsorPosition = sponsor.position != null ? sponsor.position.trim() : null;
			if(sponsorPosition != null && sponsorPosition.equalsIgnoreCase(currentPosition))
				return sponsor;
		}
		
		return null;
	}
	
	public class SponsorItem {
		
		@SerializedName("position")
		public String position;
		
		@SerializedName("image")
		public String image;
		
		@SerializedName("url")
		public String url;
	}
}
