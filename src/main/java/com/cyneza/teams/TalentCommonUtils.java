/*
 * Static helpers that build a contestant's age and city line and the query string for the content
 * list on the detail screen.
 */
package com.cyneza.teams;

import com.cyneza.beans.ContestantItem;

public class TalentCommonUtils {

    public static String parseContestantInfo(ContestantItem contestant) {
        String age = contestant.mContestantAge;
        String city = contestant.mContestantCity;
        String ageCity;

        // Uses whichever of age and city are non-null: age "21" with city "Vigo" gives "21 años ·
        // Vigo", age alone gives "21 años", and neither gives an empty string.
        if (age != null && city != null) ageCity = age + " años · " + city;
        else if (age != null) ageCity = age + " años";
        else ageCity = city != null ? city : "";

        return ageCity;
    }

    /**
     * Builds the JSON by concatenation; sectionId goes between the quotes as-is, so a null id
     * becomes the text null.
     */
    public static String getContentListDatas(String sectionId) {
        return "{" +
                "\"contentTypes\": \"ART,POS,VID,PGL\", " +
                "\"sectionIds\": \"" + sectionId + "\", " +
                "\"title\":\"\"" +
                "}";
    }

}
