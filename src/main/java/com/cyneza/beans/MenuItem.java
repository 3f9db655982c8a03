/*
 * Navigation node mapped by Gson, with child nodes nested in navigationChilds, plus a constructor
 * for building items by hand from a name, panel id and extra data. getImageUrl turns the image
 * path into a full URL using the Configuration singleton. Relative paths go under the base URL's
 * bbtfile folder. Absolute ones get their scheme and host replaced by the image base URL when one
 * is configured; otherwise they are returned unchanged.
 */
package com.cyneza.beans;

import com.google.gson.annotations.SerializedName;
import com.cyneza.settings.Configuration;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class MenuItem {

    @SerializedName("navigationId")
    public String navigationId;

    @SerializedName("name")
    public String name;

    @SerializedName("order")
    public int order;

    @SerializedName("active")
    public boolean active;

    @SerializedName("domainId")
    public int domainId;

    @SerializedName("separator")
    public int separator;

    @SerializedName("creationDate")
    public int creationDate;

    @SerializedName("modificationDate")
    public int modificationDate;

    @SerializedName("parentNavigationId")
    public int parentNavigationId;

    @SerializedName("mdsMicrositeMobilePanelId")
    public String layoutId;

    @SerializedName("mdsMicrositeMobileMessage")
    public String message = "";

    @SerializedName("mdsMicrositeMobileMessageCheck")
    public Boolean showMessage = false;

    @SerializedName("mdsMicrositeMobileImage1")
    public String imageUrl;

    @SerializedName("mdsMicrositeTracking")
    public String mMenuTrackingId;

    @SerializedName("mdsMicrositeMobileAdditionalDatas")
    public String additionalDatas;

    @SerializedName("urlTarget")
    public String urlTarget;

    @SerializedName("navigationChilds")
    public List<MenuItem> navigationChilds;

    public String nameQualified;

    public MenuItem() {

    }

    /**
     * Only name, layoutId and additionalDatas are set; every other field keeps its default, with
     * message empty and showMessage false.
     */
    public MenuItem(String name, String panelId, String additionalDatas) {
        super();
        this.name = name;
        this.layoutId = panelId;
        this.additionalDatas = additionalDatas;
    }

    //**
    //* Resolves the image url against the configured base urls
    //*
    //*/
    public String getImageUrl() throws URISyntaxException {
        if (imageUrl == null) {
            return null;
        }
        // A malformed imageUrl makes this throw URISyntaxException to the caller.
        URI imageURI = new URI(imageUrl);
        if (imageURI.isAbsolute()){
            if (Configuration.getInstance().getImageBaseUrl()!=null){
                return replaceBaseUrl(imageURI, Configuration.getInstance().getImageBaseUrl());
            }else{
                return imageUrl;
            }
        }else{
            // A base of "B" and the path "img/a.jpg" give "B/bbtfile/img/a.jpg"; the base is used
            // as is, so a trailing slash in it yields a double slash.
            return Configuration.getInstance().getBaseUrl()+"/bbtfile/"+imageUrl;
        }
    }

    private String replaceBaseUrl (URI imageURI,String baseUrl){
        String base = imageURI.getScheme()+"://"+imageURI.getHost();
        return imageURI.toString().replace(base, baseUrl);
    }
}
