/*
 * Response bean whose getClassNameByContentId returns BKMContent's canonical name for any id that
 * BKMContentHelper gives a content type, otherwise null.
 */
package com.meltenex.bcubeappcore.beans;

import com.meltenex.bcubeappcore.helpers.BKMContentHelper;

public class BKMContent extends BKMBeanResponseObject  {

	public static String getClassNameByContentId(String contentUid){
		
		String contentType = BKMContentHelper.getContentType(contentUid);
		
		if(contentType==null){
			return null;
		}
		
		return BKMContent.class.getCanonicalName();
	}
	
	public static String getLayoutByContentId(String contentUid){
		
		
		
		return null;
	}
}
