package com.meltenex.content;

import com.google.gson.annotations.SerializedName;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base content bean: id, title and publication date shared by every content type.
 */
public class BBTContent {

	/**
	 * Content id: origin (3 letters), content type (3 letters), date (yyyyMMdd) and number, ie: MDSNWS20190414_0084
	 */
	public static final String REGEXP_CONTENTID = "^([A-Z]{3})([A-Z]{3})([0-9]{4})([0-9]{2})([0-9]{2})_([0-9]{4})";

	@SerializedName("contentId")
	public String contentId;

	@SerializedName("title")
	public String contentTitle;

	/**
	 * Published date is a UNIX timestamp in seconds
	 */
	@SerializedName("publishedDate")
	public String contentPublishedDate;

	/**
	 * Get type id from ID
	 * @param contentId content ID, ie: MDSNWS20190414_0084
	 * @return content type ie: NWS, or null if it is not a content id
	 */
	public static String getContentType(String contentId) {
		if (contentId == null) return null;

		Matcher matcher = Pattern.compile(REGEXP_CONTENTID).matcher(contentId);
		if (matcher.find())
			return matcher.group(2);
		else
			return null;
	}
}
