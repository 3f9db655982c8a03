/*
 * Microsite settings mapped by Gson, with helpers that turn text fields into values the app can
 * use. Text flags are compared ignoring case: "1" or "true" for SSO, "1" only for the
 * interstitial. Query strings such as homeQuery and defaultQuery are split into a Bundle. The
 * comma-separated yoc field becomes an ad blacklist that, together with Constants.AD_ENABLED,
 * decides whether banners and rolls are blocked. isCountdownActive compares the next event's time
 * with the device clock.
 */
package com.cyneza.beans;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.cyneza.managers.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

//**
//* Micrositio
//*
//*/

public class MicroSite {


    @SerializedName("liveOrigin")
    public String liveOrigin = "";

    @SerializedName("liveMultiChannelUrl")
    public String liveMultiChannels;

    @SerializedName("dataConfigUrl")
    public String liveUrl;

    /**
     * Maps a single root MenuItem whose navigationChilds carry the rest of the menu.
     */
    @SerializedName("mobileNavigationDatas-15")
    public MenuItem menu;

    @SerializedName("policiesUrl")
    public String policiesUrl = "";


    @SerializedName("sectionId")
    public String sectionId = "";

    @SerializedName("title")
    public String title = "";


    @SerializedName("facebook")
    public String facebook = "";

    @SerializedName("facebookSearchPageId")
    public String facebookPageId;

    @SerializedName("twitter")
    public String twitter = "";

    @SerializedName("twitterSearchHashtags")
    public String twitterSearchHashtags;

    @SerializedName("twitterSendTweetHashtags")
    public String twitterSendTweetHashtags;

    @SerializedName("nielsen")
    public String nielsen = "";

    @SerializedName("maxCache")
    public String maxCache = "300";

    @SerializedName("appCopyrightText")
    public String appCopyrightText;

    @SerializedName("timeToChangeAppBackground")
    public String timeToChangeAppBackground;

    @SerializedName("mindate")
    public String minDate = "";

    @SerializedName("yoc")
    public String yoc = "";

    @SerializedName("smsUrl")
    public String micrositeSmsUrl;

    @SerializedName("smsTextSent")
    public String micrositeSmsOk;

    @SerializedName("smsTextError")
    public String micrositeSmsError;

    @SerializedName("smsTextAndroidConfirm")
    public String micrositeSmsAndroidConfirm;

    @SerializedName("smsConditions")
    public String micrositeSmsTerms;

    @SerializedName("smsText")
    public String micrositeSmsNoVotes;

    @SerializedName("homeQuery")
    public String micrositeHomeQuery;

    @SerializedName("ghHomeIntesticialEnabled")
    public String micrositeGhIntersticialEnabled;

    @SerializedName("smsLabelRefreshButton")
    public String micrositeSmsRefreshButtonText;
    
    @SerializedName("smsRefreshTime")
    public String micrositeSmsRefreshTimeAuto;

    @SerializedName("facebookRefreshTime")
    public String facebookRefreshTime;

    @SerializedName("smsMinElapsedRefreshTime")
    public String micrositeSmsRefreshTimeManual;

    @SerializedName("defaultQuery")
    public String defaultQuery;
    
    @SerializedName("defaultCharactersEdition")
    public String defaultCharactersEdition = null;

    @SerializedName("mobileSponsorship")
    public Sponsorship sponsorship;

    @SerializedName("mandatoryversion_mobile_play")
    public String mMandatoryVersionMobilePlay = null;

    @SerializedName("mandatoryversion_mobile_amazon")
    public String mMandatoryVersionMobileAmazon = null;

    @SerializedName("mandatoryversion_tablet_play")
    public String mMandatoryVersionTabletPlay = null;

    @SerializedName("mandatoryversion_tablet_amazon")
    public String mMandatoryVersionTabletAmazon = null;

    @SerializedName("mandatorymsg_mobile_play")
    public String mMandatoryMsgMobilePlay = null;

    @SerializedName("mandatorymsg_mobile_amazon")
    public String mMandatoryMsgMobileAmazon = null;

    @SerializedName("mandatorymsg_tablet_play")
    public String mMandatoryMsgTabletPlay = null;

    @SerializedName("mandatorymsg_tablet_amazon")
    public String mMandatoryMsgTabletAmazon = null;

    @SerializedName("mandatoryurl_mobile_play")
    public String mMandatoryUrlMobilePlay = null;

    @SerializedName("mandatoryurl_mobile_amazon")
    public String mMandatoryUrlMobileAmazon = null;

    @SerializedName("mandatoryurl_tablet_play")
    public String mMandatoryUrlTabletPlay = null;

    @SerializedName("mandatoryurl_tablet_amazon")
    public String mMandatoryUrlTabletAmazon = null;
    
    @SerializedName("moreAppsUrl")
    public String moreAppsUrl = "http://www.tvgroup.example/apps/";
    
    @SerializedName("moreAppsUrlAndroid")
    public String moreAppsUrlAndroid = null;

    @SerializedName("nextEvent")
    public AppNextEvent nextEvent;




    @SerializedName("activateGigyaAndroid")
    private String activateGigya;

    public boolean activateSSO (){
        if (activateGigya!=null  ){

            // Only "1" or "true", in any case, turn SSO on; "yes", "0" or a missing value give
            // false.
            return activateGigya.equalsIgnoreCase("1") || activateGigya.equalsIgnoreCase("true");
        }
        return false;
    }



    /**
     * Never returns null: a null or empty input gives an empty Bundle.
     */
    public static Bundle getQueryFromString (String queryString){


        Bundle query = new Bundle();

        if (queryString == null || queryString.length()==0){
            return query;
        }

        // Any exception ends the parsing, but the pairs stored before it stay in the Bundle.
        try {
            StringTokenizer st = new StringTokenizer(queryString, "&");
            while (st.hasMoreElements()) {
                String element = (String) st.nextElement();
                // A pair is stored only if it has exactly one "="; "a=1&b&c=2=3" keeps only a
                // mapped to "1". "d=" also splits to one part, because split drops trailing empty
                // strings, and a repeated key keeps its last value.
                String[] sub = element.split("=");
                if (sub.length == 2) {
                    query.putString(sub[0], sub[1]);
                }
            }
        } catch (Exception e) {

        }
        return query;

    }
    /**
     * Parses again on every call; the result is not cached.
     */
    public Bundle getHomeQuery (){
        return getQueryFromString (this.micrositeHomeQuery);
    }

    public Bundle getDefaultQuery (){
        return getQueryFromString (this.defaultQuery);
    }

    public class AppNextEvent{

        @SerializedName("title")
        public String nextEventTitle;

        @SerializedName("datetime") //unix timestamp
        public String nextEventDate;

        @SerializedName("date")
        public String nextEvenDateFormatted;

        @SerializedName("mode")
        public String nextEventMode;

        public boolean isCountdownMode(){

            if (nextEventMode==null){
                return false;
            }

            return nextEventMode.equalsIgnoreCase("countdown");

        }
    }


    public boolean isCountdownActive(){

        // Starts at -1, so any failure below (null nextEvent, or a null or non-numeric date) makes
        // the method return false.
        long millis = -1;

       try {
           Calendar c = Calendar.getInstance();
           long currentTime = c.getTimeInMillis();
           // Seconds times 1000 gives milliseconds, so 90 becomes 90000.
           long nextEventTime = Long.valueOf(nextEvent.nextEventDate) * 1000;

           // Zero or more means the event is now or still ahead; a past event gives a negative
           // value.
           millis = nextEventTime - currentTime;
       }catch (Exception e){

       }
        // Even a future event returns false while Constants.ENABLE_COUNTDOWNS is off.
        if (millis >=0 && Constants.ENABLE_COUNTDOWNS){

            return true;

        }
        return false;
    }

    public boolean getGHIsHomeIntersticialEnabled (){
        // Only "1" counts; "true" gives false here, unlike in activateSSO.
        return micrositeGhIntersticialEnabled!=null && micrositeGhIntersticialEnabled.equalsIgnoreCase("1");
    }

    /**
     * An empty yoc gives a list holding one empty string, which matches no keyword.
     */
    public List<String> getAdBlackList (){

        List<String> blackList = new ArrayList<>();

        if (yoc == null){
            return blackList;
        }
        // Entries keep any spaces, so "banner, roll" yields "banner" and " roll", and only the
        // first matches a keyword exactly.
        String[] items = yoc.split(",");

        for (String item:items){
            blackList.add(item);
        }

        return blackList;

    }

    public boolean isBannerBlocked (){
        List<String> blackList = getAdBlackList();
        
        // Blocked when ads are off globally or when yoc lists "all", "banner" or "android_banner";
        // matching is exact and case-sensitive.
        if (!Constants.AD_ENABLED || blackList.contains("all") || blackList.contains("banner") || blackList.contains("android_banner")){
            return true;
        }
        
        return false;
    }

    public boolean isRollsBlocked (){
        List<String> blackList = getAdBlackList();
        
        // Uses the same rule as isBannerBlocked, with "roll" and "android_roll"; a list holding
        // only "banner" leaves rolls enabled.
        if (!Constants.AD_ENABLED || blackList.contains("all") || blackList.contains("roll") || blackList.contains("android_roll")){
            return true;
        }
        return false;
    }
}
