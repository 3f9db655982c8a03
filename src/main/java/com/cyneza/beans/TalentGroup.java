/*
 * Groups talents under a group id, as Gson maps them from JSON.
 */
package com.cyneza.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TalentGroup {
	
	@SerializedName("talentGroupId")
	public String talentGroupId;
	
	@SerializedName("talentList")
	public List<Talent> talentList;
}
