/*
 * Gson bean for the app information response: the four annotated keys map to string fields with
 * the app's block and version data, next to the inherited error fields.
 */
package com.meltenex.bcubeappcore.beans;

import com.google.gson.annotations.SerializedName;

public class BKMAppInfo extends BKMBeanResponseObject {

	@SerializedName("appBlockStatus")
	public String mAppBlockStatus = null;
	
	@SerializedName("appBlockDatas")
	public String mAppBlockDatas = null;
	
	@SerializedName("appVersionStatus")
	public String mAppVersionStatus = null;
	
	@SerializedName("appVersionDatas")
	public String mAppVersionDatas = null;
	
	/**
	 * Having no SerializedName, Gson matches this field by its own name "mAppMenuItem".
	 */
	public BKMMenuItem mAppMenuItem = null;
	
	
	public enum BKMAppInfoVersionStatus{
		BKMAppUdated, //0
		BKMAppOutdatedNotBlocked, //1
		BKMAppOutdatedBlocked //2
	}
	
	public BKMAppInfoVersionStatus getVersionStatus(){
		return BKMAppInfoVersionStatus.BKMAppUdated;
	}
	
	public boolean isAppBlocked(){
		return false;
	}
}
