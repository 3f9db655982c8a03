/*
 * Contestant record filled by Gson, each field taking the JSON key named in its annotation. Fields
 * whose key is absent keep their initial values, so mContentSectionId stays empty rather than
 * null. itemId has no annotation and is handled through setId and getId.
 */
package com.cyneza.beans;

import com.google.gson.annotations.SerializedName;

//**
//* Contestant Item
//*
//*/

public class ContestantItem {

    //++++++++++++++++++++++++++++++
    // ATTRIBUTES
    //++++++++++++++++++++++++++++++

    @SerializedName("characterId")
    public String mCharacterId ;

    @SerializedName("name")
    public String mContestantName ;

    @SerializedName("mdsMicrositeCharactersImageBig")
    public String mImageBigUrl ;

    @SerializedName("mdsMicrositeCharactersImageSmall")
    public String mImageSmallUrl ;

    @SerializedName("stripMdsMicrositeCharactersDescription")
    public String mCharactersDescription ;

    @SerializedName("mdsMicrositeCharactersState")
    public String mContestantState = null;

    @SerializedName("contentSectionId")
    public String mContentSectionId = "";

    @SerializedName("age")
    public String mContestantAge = null;

    @SerializedName("job")
    public String mContestantJob = null;

    @SerializedName("city")
    public String mContestantCity = null;

    @SerializedName("twitterUrl")
    public String mTwitterUrl = null;

    @SerializedName("facebookUrl")
    public String mFacebookUrl = null;

    @SerializedName("description")
    public String mDescription ;

    /*
    * Local id, not part of the JSON mapping
     */

    private int itemId;
    /**
     * Stores the given id as is, with no check for range or duplicates.
     */
    public void setId(int id) {
        this.itemId = id;
    }
    public int getId() {
        return itemId;
    }

}
