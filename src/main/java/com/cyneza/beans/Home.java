/*
 * Home screen data mapped by Gson: link items, content items and an optional next event.
 * getItemsFilter picks the link items for the device type. HomeNextEvent reads its mode string,
 * ignoring case, to tell the off and countdown states apart.
 */
package com.cyneza.beans;

import com.google.gson.annotations.SerializedName;
import com.cyneza.content.Content;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//**
//* Home
//*
//*/

public class Home {


    private static final String MENU_TABLET_FILTER = "tablet";
    private static final String MENU_MOBILE_FILTER = "mobile";

    @SerializedName("items")
    public ArrayList<HomeItem> items;

    @SerializedName("contentItems")
    public ArrayList<HomeContentItem> contentItems;

    @SerializedName("nextEvent")
    public HomeNextEvent nextEvent;



    //++++++++++++++++++++++++++++++++++++
    //Accessor methods

    //**
    //* Return filtered items depending on screen type.
    //*
    //*
    //*/

    public List<HomeItem> getItemsFilter (boolean isTablet){

        List<HomeItem> homeItems = new ArrayList<>();
        // items must be non-null here, since the loop starts without a check.
        for (HomeItem item:items){
            // On a tablet the filter word is "tablet", otherwise "mobile"; it is the same for
            // every item.
            String filter = isTablet ? MENU_TABLET_FILTER:MENU_MOBILE_FILTER ;
            // An item is kept only when its title is non-null and, once lowercased, does not
            // contain the filter word. On a tablet "News Tablet" is dropped, while "News Mobile"
            // and "News" are kept.
            if (item.title!=null && !item.title.toLowerCase(Locale.getDefault()).contains(filter)){
                homeItems.add(item);
            }
        }
        return homeItems;
    }


    public class HomeItem {

        @SerializedName("title")
        public String title;

        @SerializedName("imageUrl")
        public String imageUrl;

        @SerializedName("imageUrlMobile")
        public String imageUrlMobile;



        @SerializedName("url")
        public String navigationUrl;

    }

    public class HomeContentItem {

        @SerializedName("contentId")
        public String homeContentId;

        @SerializedName("title")
        public String homeTitle;

        @SerializedName("imageUrl")
        public String homeImageUrl;

        @SerializedName("summary")
        public String homeBody;

        @SerializedName("mobileSmallImage")
        public Content.MobileImage   homeSmallImage;

        @SerializedName("mobileImage")
        public Content.MobileImage  homeImage;

        @SerializedName("additionalDatas")
        public String homeAdditionalDatas;
    }

    public class HomeNextEvent {

        @SerializedName("title")
        public String nextEventTitle;

        @SerializedName("datetime")
        public String nextEventDate;

        @SerializedName("liveTitle")
        public String nextEventLiveTitle;

        @SerializedName("mode")
        public String nextEventMode;

        /**
         * A null mode is neither off nor countdown; any other value, such as "live", makes both
         * checks false.
         */
        public boolean nextEventModeIsOff(){

            if (nextEventMode==null){
                return false;
            }
            return nextEventMode.equalsIgnoreCase("off");

        }

        public boolean isCountdownMode(){

            if (nextEventMode==null){
                return false;
            }

            return nextEventMode.equalsIgnoreCase("countdown");

        }
    }

}
