/*
 * Facade that pairs an AdsProvider, which stores parsed ad data and selects ads by section, with a
 * DisplayAdsPresenter, which shows display ads; most methods forward straight to one of them. The
 * getters return ads only after setAdsData has supplied data. The isLive flag given there chooses
 * the store that getVideoAds later reads with the same flag.
 */
package com.veldevik.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.veldevik.ads.model.DisplayAd;
import com.veldevik.ads.model.VideoAd;

import java.util.List;

public class AdsManager {

    private AdsProvider adsProvider;
    private DisplayAdsPresenter displayAdsPresenter;

    public AdsManager(int offset, boolean debugMode, boolean disabledGoogle) {
        this.adsProvider = new AdsProvider();
        this.displayAdsPresenter = new DisplayAdsPresenter(offset, debugMode, disabledGoogle);
    }

    public void updateGoogleStatus(boolean googleDisabled) {
        displayAdsPresenter.updateGoogleStatus(googleDisabled);
    }

    public void setIsTablet(boolean isTablet) {
        adsProvider.setIsTablet(isTablet);
    }

    public void setOffset(int offset) {
        displayAdsPresenter.setOffset(offset);
    }

    public void setDebugMode(boolean debugMode) {
        displayAdsPresenter.setDebugMode(debugMode);
    }

    public void setBannerView(RelativeLayout bannerAd) {
        displayAdsPresenter.setBannerContainer(bannerAd);
    }
	
	public void setAdsData(String adsValue, boolean isLive) {
		adsProvider.setAdsData(adsValue, isLive);
	}

    public List<VideoAd> getVideoAds(String section, boolean isLive) {
        return adsProvider.getVideoAds(section, isLive);
    }

    public List<DisplayAd> getDisplayAds(String section) {
        return adsProvider.getDisplayAds(section);
    }

    public void showDisplayAds(String section, Activity activity) {
        List<DisplayAd> displayAds = getDisplayAds(section);
        // The provider returns an empty list instead of null, including when neither the section
        // nor "default" has ads, so the presenter is called only when there is something to show.
        if(!displayAds.isEmpty()) {
            displayAdsPresenter.showAds(displayAds, activity);
        }
    }

    public void destroyAd() {
        displayAdsPresenter.destroyAd();
    }
}
