/*
 * Models one content item as deserialized by Gson, with each JSON key mapped through
 * @SerializedName onto a public field. It also adds helpers that turn the inherited published
 * timestamp into display text. Static helpers read a content ID with REGEXP_CONTENTID to get its
 * type code, and from that type choose the class name to use for the item. Equality is by content
 * ID, ignoring case.
 */
package com.cyneza.content;

import android.text.format.DateFormat;

import com.meltenex.content.BBTContent;
import com.google.gson.annotations.SerializedName;
import com.cyneza.photogallery.ContentPGL;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Content implementation
 */
public class Content extends BBTContent {

	@SerializedName("signatureAuthorName")
	public String contentAuthor = "";

	@SerializedName("stripSummary")
	public String contentSummary = "";

	@SerializedName("stripBody")
	public String contentBody = "";

	@SerializedName("htmlTemplate")
	public String contentHtmlTemplate = "";

	/**
	 * Unlike the string fields above, this has no default, so it stays null when the key is
	 * absent.
	 */
	@SerializedName("mainSectionName")
	public String contentMainSectionName;

	/**
	 * Embebbed mobile image from the content
	 */
	public class MobileImage {

		@SerializedName("url")
		public String url = "";

		@SerializedName("width")
		public String width = "";

		@SerializedName("height")
		public String height = "";

		@SerializedName("contentId")
		public String mContentId = null;

		@SerializedName("contentType")
		public String mContentType = null;

	}

	@SerializedName("shortUrl")
	public String contentUrl;

	/**
	 * Null when the JSON has no mobileImage, which is why getImageUrl checks for it.
	 */
	@SerializedName("mobileImage")
	public MobileImage mobileImage;
	
	// URL needed to call tokenizer for this content
	@SerializedName("tokenizerUrl")
	public String tokenizerUrl;
	
	//List of Items from other subcontents
	@SerializedName("mobileRelatedItems")
	public ArrayList<MobileImage> mobileRelatedItems = null;

	@SerializedName("audioUrl")
	public String contentAudioUrl = null;
	
	/**
	 * Left at 0 when the JSON has no duration key.
	 */
	@SerializedName("duration")
	public int duration;

    @SerializedName("audioHtmlTemplate")
    public String contentAudioHtmlTemplate = null;


    @SerializedName("contentHtmlUrl")
    public String contentHtmlUrl = null;

    // URL of the video's stream config (channel)
    @SerializedName("dataConfig")
    public String dataConfig = null;

	/**
	 * Type codes compared against the value getContentType returns. Of these, only PGL, PBL, PBP
	 * and PGV make getClassNameByContentId pick ContentPGL.
	 */
	public static String CONTENT_TYPE_POS = "POS";

	public static String CONTENT_TYPE_PGL = "PGL";
	public static String CONTENT_TYPE_PBL = "PBL";
	public static String CONTENT_TYPE_PBP = "PBP";

	public static String CONTENT_TYPE_AUD = "AUD";
	public static String CONTENT_TYPE_VID = "VID";
	public static String CONTENT_TYPE_PGV = "PGV";
	
	public static String CONTENT_TYPE_VOD = "VOD";

	public static String CONTENT_TYPE_NWS = "NWS";

	public static String CONTENT_TYPE_ART = "ART";

	/**
	 * Published date is a UNIX timestamp in seconds
	 */

	private String getFormatedDate() {

		// A null or empty timestamp yields an empty string instead of a date.
		if (contentPublishedDate != null && contentPublishedDate.length() != 0) {

			// Appending three zeros turns seconds into the milliseconds DateFormat expects, e.g.
			// "1500000000" becomes 1500000000000; a non-numeric value makes Long.valueOf throw.
			Long tsLong = Long.valueOf(contentPublishedDate + "000");

			String min = "" + DateFormat.format("mm", tsLong);
			String hour = "" + DateFormat.format("hh", tsLong);

			String day = "" + DateFormat.format("dd", tsLong);
			String month = "" + DateFormat.format("MM", tsLong);
			String year = "" + DateFormat.format("yyyy", tsLong);

			// Day, month and four-digit year are joined with dots, as in dd.MM.yyyy, in the
			// device's default time zone.
			return (day + "." + month + "." + year);

		} else {
			return "";
		}

	}

	public String formatedDate() {
		return getFormatedDate();
	}

	public String formatedAuthorAndDate() {
		// With an author of "X" the result is "X | " followed by the date; if the date is empty,
		// "X | " is still returned.
		if (contentAuthor != null && contentAuthor.length() > 0)
			return (contentAuthor + " | " + getFormatedDate());
		else
			return getFormatedDate();
	}
	
	public static Boolean isContentId(String contentId) {
		return getContentType(contentId)!=null;
	}
	
	/**
	 * Get type id from ID
	 * @param contentId content ID, ie: PBL3241
	 * @return content type ie: PBL
	 */
	public static String getContentType(String contentId) {
		
		try {
			
			// The pattern is compiled on every call. The type is capture group 2 of the first
			// match anywhere in the string.
			Pattern pattern = Pattern.compile(REGEXP_CONTENTID);
			Matcher matcher = pattern.matcher(contentId);
			if (matcher!=null && matcher.find())
				return matcher.group(2);
			else
				return null;
			
		} catch(Exception e) {
			// A null contentId makes matcher() throw, so it lands here and the method returns
			// null.
			e.printStackTrace();
			return null;	
		}		
	}
	
	/**
	 * Get class name to cast id
	 * @param contentId
	 * @return class name for the corresponding id type
	 */
	public static String getClassNameByContentId(String contentId) {
		
		String type = getContentType(contentId);
		if (type == null) return null;
		
		// Type comparison is case-sensitive, so a lowercase "pgl" falls through to Content.
		if (type.equals(CONTENT_TYPE_PGL) || type.equals(CONTENT_TYPE_PBL) || type.equals(CONTENT_TYPE_PBP) || type.equals(CONTENT_TYPE_PGV)) {
			return ContentPGL.class.getCanonicalName();
		} else {
			return Content.class.getCanonicalName();	
		}
		
	}
	
	
	public boolean equals(Object other)
	{
		if (other.getClass().isInstance(this))
		{
			// Reached when this object is an instance of other's runtime class; IDs then match
			// regardless of case.
			return this.contentId.equalsIgnoreCase(((Content)other).contentId);
		}
		else
		{
			return super.equals(other);
		}
	}
    
    /**
     * Returns null rather than an empty string when no mobile image was sent.
     */
    public String getImageUrl(){
        if (mobileImage!=null)
            return mobileImage.url;
        else 
            return null;
    }
	
}
