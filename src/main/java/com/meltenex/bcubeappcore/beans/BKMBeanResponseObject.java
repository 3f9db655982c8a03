/*
 * Base for response beans, mapping the JSON "error" and "message" keys onto its two string fields.
 */
package com.meltenex.bcubeappcore.beans;

import com.google.gson.annotations.SerializedName;

public class BKMBeanResponseObject extends BKMBeanObject{
	
	@SerializedName("error")
	public String mErrorCode = null; // Codigo
	
	@SerializedName("message")
	public String mErrorMessage = null;
}
