/*
 * Gson wrapper that maps the "characters" JSON array to contestant items.
 */
package com.cyneza.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

//**
//* Contestant Data
//*
//*/

public class ContestantData {

    @SerializedName("characters")
    public List<ContestantItem> items;

}
