package com.veldevik.ads;

import android.annotation.SuppressLint;

import com.veldevik.ads.model.Ad;
import com.veldevik.ads.model.AdGroup;
import com.veldevik.ads.model.DisplayAd;
import com.veldevik.ads.model.VideoAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses the ads JSON into AdGroups keyed by navigation id. Each top-level value is an object with
 * an optional "ads" array and an optional "parentNavigationId".
 */
class AdsBuilder {
	
	private String adsInfo = null;
	
	@SuppressLint("DefaultLocale")
	public HashMap<String, AdGroup> build() throws Exception {
		
		// No data appended means null, not an empty map.
		if (adsInfo == null)
			return null;
		
		JSONObject json  = null;
		try {
			json = new JSONObject(adsInfo);
		} catch (Exception e) {
			// Bad JSON is only printed, so json stays null and build returns null.
			e.printStackTrace();
		}
		
		// No Ad Data received
		if (json == null || json.length() == 0) 
			return null;
		
		// Init Data Structures
		HashMap<String, AdGroup> mList = new HashMap<String, AdGroup>();
		
		// For each JSON-keys
		for (String key : (List<String>)toListIterator(json.keys())) {
			JSONObject value = null;
			try {
				// Keys whose value is not a JSON object are skipped.
				value = json.getJSONObject(key);
			} catch (Exception e) {}
			// No data
			if (value == null) continue;
			// Creating AdGroup container
			AdGroup adGroup = new AdGroup();
			JSONArray creatives = value.optJSONArray("ads");
			// Every group except "default" gets a parent, defaulting to "default", so lookups
			// cascade up to it. "default" keeps a null parent, which ends the cascade.
			if (!key.equalsIgnoreCase("default")) {
				// Setting parent navigation root for cascade propagation
				if (value.has("parentNavigationId"))
					adGroup.mParentNavigationId = value.getString("parentNavigationId");
				else { // if no parent, take "default" as root
					adGroup.mParentNavigationId = "default";
				}
			}
			// Checking creatives
			if (creatives == null || creatives.length() == 0) { // not creatives found
				// Kept with mAds null, so AdsProvider passes the request on to the parent group.
				mList.put(key, adGroup);
				continue;
			}
			// Initialization
			adGroup.mAds = new ArrayList<Ad>();
			// Retrieving creatives
			int i=0;
			while (i < creatives.length()) {
				// JSON Content to HashMap
				HashMap<String, String> valueHashMap = new HashMap<String,String>();
				// A non-object entry throws ClassCastException out of build; AdsProvider catches
				// it and keeps its previous data.
				JSONObject valueObject = (JSONObject)creatives.get(i);
				for(String keyObject : (List<String>)toListIterator(valueObject.keys())){
					valueHashMap.put(keyObject, valueObject.getString(keyObject));
				}
				// Creating specific ad type
				Ad ad = null;
				String adType = valueHashMap.get(AdsConstants.AD_TYPE);
				if (adType != null) {
					// Types are matched ignoring case; entries with a missing or unknown adsType
					// are dropped. Both video servers produce VideoAd.
					if (adType.equalsIgnoreCase(AdsConstants.DISPLAY_ADS_SERVER))
						ad = new DisplayAd();
					else if (adType.equalsIgnoreCase(AdsConstants.VIDEO_ADS_SERVER_CONTENT))
						ad = new VideoAd();
					else if (adType.equalsIgnoreCase(AdsConstants.VIDEO_ADS_SERVER_LIVE))
						ad = new VideoAd();
				}
				if (ad != null) { // If a valid ad has been created
					ad.setAdsInfo(valueHashMap);
					// Adding ad to the current ad group
					adGroup.mAds.add(ad);
				}
				i++;
			}
			// Adding ad group to hashmap
			if (adGroup.mAds.size() > 0)
				mList.put(key, adGroup);
		}
		// An empty result is reported as null, so AdsProvider keeps its previous map.
		if (mList.size() == 0) return null;
		// return created data
		return mList;
	}
	
	/**
	 * Drains the key iterator into a list so it can drive a for-each loop.
	 */
	private List<?> toListIterator(Iterator<?> ite){
		if(ite==null) return null;
		List <Object> list = new ArrayList<Object>();
		while(ite.hasNext()){
			list.add(ite.next());
		}
		return list;
	}
	
	/**
	 * Replaces any earlier input rather than adding to it.
	 */
	public void append (String ids) {
		adsInfo = ids;
	}
}
