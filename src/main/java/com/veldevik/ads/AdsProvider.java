package com.veldevik.ads;

import com.veldevik.ads.model.Ad;
import com.veldevik.ads.model.AdGroup;
import com.veldevik.ads.model.DisplayAd;
import com.veldevik.ads.model.VideoAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

class AdsProvider {

    boolean isTablet;
    /**
     * "nav_" + id is looked up before the plain id, so a main navigation entry wins.
     */
    private final String DEFAULT_PREFFIX = "nav_";
    /**
     * Two independent maps, under "section" and "live", each replaced whole by setAdsData.
     */
    private HashMap<String, HashMap<String, AdGroup>> ads;
    private final String SECTION_KEY = "section";
    private final String LIVE_KEY = "live";

    AdsProvider() {
        this.ads = new HashMap();
    }

    public void setIsTablet(boolean isTablet) {
        this.isTablet = isTablet;
    }

    public List<DisplayAd> getDisplayAds(String sectionNav) {
        List<DisplayAd>displayAds = new ArrayList<>();
        List<Ad> ads = getAds(sectionNav, AdsConstants.DISPLAY_ADS_SERVER, false);
        for(Ad ad: ads){
            if( ad instanceof DisplayAd && ad.isValidAd()) {
                displayAds.add((DisplayAd) ad);
            }
        }
        return displayAds;
    }

    public List<VideoAd> getVideoAds(String sectionNav, boolean isLive) {
        List<VideoAd>videoAds = new ArrayList<>();
        List<Ad> ads = getAds(sectionNav, isLive? AdsConstants.VIDEO_ADS_SERVER_LIVE : AdsConstants.VIDEO_ADS_SERVER_CONTENT, isLive);
        for(Ad ad: ads){
            if(ad instanceof VideoAd && ad.isValidAd()) {
                videoAds.add((VideoAd) ad);
            }
        }
        return videoAds;
    }

    // sectionNav: navegación de la sección.
    // adServer: Servidor de publicidad, realmedia, videoplaza, google-ima,...
    //devuelve los anuncios de sectionNav, fallback a default si no tiene ninguno
    private List<Ad> getAds(String sectionNav, String adServer, boolean isLive) {
        ArrayList<Ad> ads = new ArrayList<>();
        // A null section yields an empty list, without the "default" fallback.
        if (sectionNav == null) return ads;

        HashMap<String, String> adInfo = new HashMap<>();
        adInfo.put(AdsConstants.AD_ID, sectionNav);
        adInfo.put(AdsConstants.AD_SERVER, adServer);
        adInfo.put(AdsConstants.AD_DEVICE, isTablet ? AdsConstants.TABLET : AdsConstants.MOBILE);
        adInfo.put(AdsConstants.AD_OS, AdsConstants.ANDROID_OS);

        // The cascade rewrites AD_ID in adInfo, which is why a fresh map is built for every
        // request.
        List<Ad> creatives = getCreatives(adInfo, isLive);
        //No hay anuncios rellena el que tiene por defecto.
        if (creatives == null || creatives.size() <= 0) {
            // Falls back to the "default" group only when the section and all its parents gave
            // nothing.
            adInfo.put(AdsConstants.AD_ID, "default");
            creatives = getCreatives(adInfo, isLive);
        }

        return creatives != null ? creatives : ads;
    }

    private List<Ad> getCreatives(HashMap<String, String> adData, boolean isLive) {
        ArrayList<Ad> mAds = new ArrayList<Ad>();
        // Check input parameters
        if (adData == null 
                ||!adData.containsKey(AdsConstants.AD_ID) 
                        || !adData.containsKey(AdsConstants.AD_DEVICE) 
                        || !adData.containsKey(AdsConstants.AD_SERVER)) 
        	return mAds;
        HashMap<String, AdGroup> ads = this.ads.get(isLive ? LIVE_KEY : SECTION_KEY);
        if (ads == null || ads.size() == 0) // no creatives for current navegation group
        	return mAds;
        // The first lookup is the original navigation, so the propagation flag does not filter it.
        return getCreatives(adData, ads, true);
    }
    
	private List<Ad> getCreatives(HashMap<String, String> adData, HashMap<String, AdGroup> ads, boolean isOriginalNavigation) {
    	
        List<Ad> mAds = new ArrayList<Ad>();
        // Check input parameters
        if (adData == null 
        		|| ads == null || ads.size() == 0) 
        	return mAds;
        // Obtaining search parameters
        String navigation = adData.get(AdsConstants.AD_ID);
        String server = adData.get(AdsConstants.AD_SERVER);
        String os = adData.get(AdsConstants.AD_OS);
        // A missing OS defaults to Android; a missing device matches only creatives whose device
        // is "all".
        if (os == null) os = AdsConstants.ANDROID_OS; // default OS
        String device = adData.get(AdsConstants.AD_DEVICE);
        if (navigation == null || server == null) 
        	return mAds;
        // Initializing Ad Group
        AdGroup adGroup = getCreativesForId(ads, navigation);
        // if not found, returning empty list of ads
        if (adGroup == null) return mAds;
        // Check if some ads are available
        if (adGroup.mAds == null) {
            // Checking if cascade propagation need to be propagate inputs to parent navigation root
            if (adGroup.mParentNavigationId != null) {
                // A group with no "ads" passes the request on to its parent, where only
                // propagating creatives count.
                adData.put(AdsConstants.AD_ID, adGroup.mParentNavigationId);
                return getCreatives(adData, ads, false);
            } else 
            	return mAds; // empty list of creatives
        }
        // Checking each creative and filtering results
        ListIterator<Ad> ite = adGroup.mAds.listIterator();
        while (ite.hasNext()) {
        	Ad creative = ite.next();
            // Checking current creative
            if (creative.isValidAd() // check if creative has all mandatory info
                        && isValidFieldForAd(server, creative.getAdsType(), AdsConstants.ALL_SERVERS) // check if ad server matches current creative type
                        && isValidFieldForAd(os, creative.getAdsSO(), AdsConstants.ALL_OS) // check if OS matches current creative OS
                        && isValidFieldForAd(device, creative.getAdsDevice(), AdsConstants.ALL_DEVICES)) // check if Device matches current creative Device
            { // current creative is able to be used
                // getting propagation value
                String propagate = creative.getAdsPropagation();
                // A missing propagation value counts as propagating.
                if (propagate == null) // no propagation value
                    propagate = AdsConstants.PROPAGATION;
                // adding current creative to list
                if ( // adding current creative only if original navigation is the requested
                        !isOriginalNavigation // current navigation group is not the original one
                            && !propagate.equalsIgnoreCase(AdsConstants.PROPAGATION) // and has not propagation active
                        )
                    continue;
                // adding valid creative to list
                mAds.add(creative);
            }
        }
        // end of creative filter
        if (mAds.size() == 0 && adGroup.mParentNavigationId != null) { // if no creatives for current navegation is found and there is a parent navegation
        	adData.put(AdsConstants.AD_ID, adGroup.mParentNavigationId);
            return getCreatives(adData, ads, false);
        } else // returning found creatives
            return mAds;
    }

    /**
     * Checks if the ad value matches the user input, this is a secondary filter for sections
     */
    private boolean isValidFieldForAd(String fieldFilter, String fieldAd, String allValue) {
        // A creative missing the field never matches, even against a wildcard filter.
        if(fieldAd == null) return false;
        // Example: filter "tablet" matches creative "all" or "TABLET" but not "mobile"; creative
        // "all" also matches a null filter.
        return fieldAd.equalsIgnoreCase(allValue) || (fieldFilter != null && fieldFilter.equalsIgnoreCase(fieldAd));
    }

    /**
     * Gets the ad group for the given id, looking first for the main navigation entry and then for the plain id.
     */
    private AdGroup getCreativesForId(HashMap<String, AdGroup> ads, String id) {
        // looking for originals main navigation ads
        AdGroup adGrp = ads.get(DEFAULT_PREFFIX + id);
        if (adGrp == null) {
            // looking for child navigation or page ads
            adGrp = ads.get(id);
        }
        return adGrp;
    }
	
	/**
	 * Same as setAdsData(adsValue, false).
	 */
	public void setAdsData(String adsValue) {
		buildAdsInfoWithDataInSection(adsValue, SECTION_KEY);
	}
	
	public void setAdsData(String adsValue, boolean isLive) {
		String key = isLive ? LIVE_KEY : SECTION_KEY;
		buildAdsInfoWithDataInSection(adsValue, key);
	}
	
	// Section (Navigation|Page) related methods
	
	private void buildAdsInfoWithDataInSection(String adsValue, String key) {
		if (adsValue == null || key == null) 
			return;
		// Creating ads Ids Builder
		AdsBuilder adsBuilder = new AdsBuilder();
		// Appending content
		adsBuilder.append(adsValue);
		// Creating ads Ids
		HashMap<String, AdGroup> ads = null;
		try {
			ads = adsBuilder.build();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Failed or empty data leaves the previous map for this key in place.
		if (ads == null) return;
		// Loading creatives data structure
		this.ads.put(key, ads);
	}
}
