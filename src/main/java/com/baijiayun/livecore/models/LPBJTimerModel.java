package com.baijiayun.livecore.models;

/** The room's timer: seconds in all, counting down or up. */
public class LPBJTimerModel {
    public long total;
    public boolean isCountDown = true;
}
