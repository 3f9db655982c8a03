/*
 * Response bean adding paging data: the page number, page count and item count, each read from
 * JSON as a string.
 */
package com.meltenex.bcubeappcore.beans;

import com.google.gson.annotations.SerializedName;

public class BKMBeanPageObject extends BKMBeanResponseObject{
	
	@SerializedName("page")
	public String mPage = null;
	
	@SerializedName("totalPages")
	public String mTotalPages = null;
	
	@SerializedName("totalItems")
	public String mTotalItems = null;

}
