package com.baijiayun.livecore.models;

/** The end of an answer racer: revoked by the teacher, or finished with its winner (null: nobody answered). */
public class LPAnswerRacerEndModel {
    public boolean isRevoke;
    public LPUserModel winner;
}
