package com.baijiayun.livecore.models;

/** One user's line of the study room's time ranking (flags are 1 for yes). */
public class LPStudyUserStatus {
    public String userName;
    public int rank;
    /** Seconds studied. */
    public long duration;
    public int isActive;
    public int isTutor;
    public int isLeave;
    public int isHangUp;
}
