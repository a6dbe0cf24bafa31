package com.baijiayun.livecore.models;

/** What the current user may do as the room's admin. */
public class LPAdminAuthModel {
    /** May publish the answerer. */
    public boolean answer;
}
