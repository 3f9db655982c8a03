/*
 * Coach record mapped by Gson, with its talents grouped under it. equals compares coach ids
 * without regard to case. getCoachTalents flattens the talents of every non-empty group into a new
 * list, in group order.
 */
package com.cyneza.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

//**
//* Coach
//*
//**/

public class Coach {

    public static final String COACH_ALL_TALENTS_ID = "1234567890";

    @SerializedName("coachId")
    public String coachId;

    @SerializedName("coachName")
    public String coachName;

    @SerializedName("coachImageUrl")
    public String coachImageUrl;

    @SerializedName("talents")
    public List<TalentGroup> coachTalents;


    @Override
    public boolean equals(Object obj) {
        try
        {
            // A non-Coach argument throws ClassCastException, which is caught, so equals returns
            // false; a null argument casts without error and fails the check below.
            Coach coach = (Coach) obj;

            // A coach with a null id equals nothing, not even itself.
            if (coach != null && coach.coachId != null && coachId != null)
                return coachId.equalsIgnoreCase(coach.coachId);
        }
        catch (Exception e) {}
        return false;
    }

    public ArrayList<Talent> getCoachTalents()
    {
        ArrayList<Talent> list = new ArrayList<>();
        if (coachTalents == null)
            return list;

        for (int i = 0; i < coachTalents.size(); i++) {
            TalentGroup group = coachTalents.get(i);

            if (group != null && group.talentList != null && group.talentList.size() > 0)
            {
                list.addAll(group.talentList);
            }
        }

        return list;
    }
}
