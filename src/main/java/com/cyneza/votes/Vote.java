package com.cyneza.votes;

//**
//* A contestant of the SMS vote, filled from the votes XML by DataManager's XMLVoteParser
//*
//**/

public class Vote {

    public String voteName;

    // "activo": "1" (or "true") when the contestant can be voted
    public String voteIsAvailable;

    public String voteNumber;

    public String voteAlias;

    public String voteSubAlias;

    public String voteImageUrl;

    public String voteNominated;

    public String voteCoach;

    public boolean isVoteAvailable() {
        if (voteIsAvailable == null) {
            return false;
        }
        return voteIsAvailable.equalsIgnoreCase("1") || voteIsAvailable.equalsIgnoreCase("true");
    }
}
