package com.cyneza.beans;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

//**
//* Coaches
//*
//**/

public class Coaches {

    @SerializedName("coaches")
    public List<Coach> coaches;

    private ArrayList<String> lettersToShow;
    private HashMap<String, ArrayList<Talent>> talentsByLetter;
    private ArrayList<Talent> talentList;

    /**
     * The three derived views start null. Each is built on first request and then cached, so later
     * changes to coaches are not reflected.
     */
    public Coaches ()
    {
        lettersToShow = null;
        talentsByLetter = null;
        talentList = null;
    }

    /**
     * Devuelve todas las letras que componen el índice de talentos. Ej. { A, B, C, ...}
     *
     * @return Listado con todas las letras que componen el índice de talentos sin repeticiones
     */
    public ArrayList<String> getAllTalentsLetters()
    {
        if (coaches == null)
            return null;

        // Later calls return the same cached list instance.
        if (lettersToShow != null)
            return lettersToShow;

        // Obtiene todas las letras sin iterar varias veces por la misma
        ArrayList<String> list = new ArrayList<>();
        for (Coach coach : coaches) {
            if (coach.coachTalents == null)
                continue;

            for (TalentGroup group : coach.coachTalents) {
                // Group ids serve as the letters. Null ids are skipped and repeats are added once,
                // so groups A, B, A across coaches give [A, B].
                if (group.talentGroupId != null && !list.contains(group.talentGroupId))
                    list.add(group.talentGroupId);
            }
        }
        Collections.sort(list);
        lettersToShow = list;
        return lettersToShow;
    }


    /**
     * Devuelve todos los talentos separados por letra
     *
     * @return Mapa de talentos por letra. Ej. { A : [Alicia, Andoni], B : [Borja] }
     */
    public HashMap<String, ArrayList<Talent>> getAllTalentsByLetter()
    {
        if (coaches == null)
            return null;

        if (talentsByLetter != null)
            return talentsByLetter;


        // Every non-null group id is a key here, so the get below never returns null.
        ArrayList<String> letters = getAllTalentsLetters();

        HashMap<String, ArrayList<Talent>> templist = new HashMap<>();
        for (String key : letters) {
            templist.put(key, new ArrayList<Talent>());
        }

        for (Coach coach : coaches) {
            if (coach.coachTalents == null)
                continue;

            for (TalentGroup group : coach.coachTalents) {
                if (group.talentGroupId != null && group.talentList != null) {
                    templist.get(group.talentGroupId).addAll(group.talentList);

                }
            }
        }

        for (String key : letters)
            Collections.sort(templist.get(key), new TalentNameComparator());     // Ordena por nombre

        talentsByLetter = templist;
        return talentsByLetter;
    }

    /**
     * Devuelve todos los talentos
     *
     * @return Listado de talentos
     */
    public ArrayList<Talent> getAllTalents()
    {
        if (coaches == null)
            return null;

        if (talentList != null)
            return talentList;


        // The letters are sorted, so the result is ordered by letter and then by name within each
        // letter. For example, {B:[Borja], A:[Alicia]} gives [Alicia, Borja].
        ArrayList<String> letters = getAllTalentsLetters();
        HashMap<String, ArrayList<Talent>> talentsByLetter = getAllTalentsByLetter();


        ArrayList<Talent> talents = new ArrayList<>();

        for (String key : letters) {
            talents.addAll(talentsByLetter.get(key));
        }

        talentList = talents;
        return talentList;
    }


    /**
     * Devuelve los coaches válidos (omite los coaches sin nombre o con coachName = "Sin Coach")
     *
     * @return Array de coaches
     */
    @SuppressLint("DefaultLocale")
    public ArrayList<Coach> getValidCoaches ()
    {
        if (coaches == null)
            return null;

        ArrayList<Coach> validCoaches = new ArrayList<>();

        for (Coach coach : coaches) {
            // Coaches with a null name, or named "sin coach" in any case, are left out. A new list
            // is built on each call.
            if (coach.coachName != null && !coach.coachName.toLowerCase().equalsIgnoreCase("sin coach"))
                validCoaches.add(coach);
        }

        return validCoaches;
    }

    public class TalentNameComparator implements Comparator<Talent>
    {
        @Override
        public int compare(Talent u1, Talent u2)
        {
            // A null comparison name counts as equal to any other talent.
            if (u1.talentComparationName == null || u2.talentComparationName == null)
                return 0;
            return u1.talentComparationName.compareTo(u2.talentComparationName);
        }
    }
}
