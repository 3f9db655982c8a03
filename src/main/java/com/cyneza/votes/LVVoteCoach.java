package com.cyneza.votes;

import java.util.ArrayList;

//**
//* A group of votes of the vote list
//*
//**/

public class LVVoteCoach {

    public String voteCoachId;

    public String voteCoachName;

    public ArrayList<Vote> coachVotes;
}
