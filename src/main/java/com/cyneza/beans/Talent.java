/*
 * Describes one talent profile as mapped by Gson, with identity decided by its id.
 */
package com.cyneza.beans;

import com.google.gson.annotations.SerializedName;

public class Talent {
	
	@SerializedName("talentId")
	public String talentId;

	@SerializedName("talentName")
	public String talentName;

	/**
	 * Has no serialized name, so Gson maps it only from a JSON key spelled exactly like the field.
	 */
	public String talentComparationName;

	@SerializedName("talentCity")
	public String talentCity;

	@SerializedName("talentAge")
	public String talentAge;
	
	@SerializedName("talentImageUrl")
	public String talentImageUrl;
	
	@SerializedName("talentImageSmallUrl")
	public String talentImageSmallUrl;
	
	@SerializedName("talentNewsSection")
	public String talentNewsSection;
	
	@SerializedName("talentPhotoSection")
	public String talentPhotoSection;
	
	@SerializedName("talentVideoSection")
	public String talentVideoSection;
	
	@SerializedName("talentSummary")
	public String talentSummary;
	
	@SerializedName("talentFacebookUrl")
	public String talentFacebookUrl;
	
	@SerializedName("talentTwitterUrl")
	public String talentTwitterUrl;
	
	
	/**
	 * Two talents are equal only when both ids are non-null and match ignoring case, so "ab"
	 * equals "AB"; a talent with a null id never equals anything, not even itself.
	 */
	@Override
	public boolean equals(Object o) {
		Talent other = (Talent) o;
		if(other != null && other.talentId != null && this.talentId != null)
		return other.talentId.equalsIgnoreCase(this.talentId);
		
		return false;
	}
}
