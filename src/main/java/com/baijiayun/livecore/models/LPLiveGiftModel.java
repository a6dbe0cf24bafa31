package com.baijiayun.livecore.models;

/**
 * A gift of a live-selling room: the kind the UI offers (id and pictures) and, once sent, how many
 * and who sent them.
 */
public class LPLiveGiftModel {
    public int giftId;
    /** Drawable resources of its small and big pictures. */
    public int icon;
    public int bigIcon;
    /** Whether sending it plays the big picture across the screen. */
    public boolean bigAnimation;
    public int count = 1;
    /** The sender, filled in when the gift arrives. */
    public String userId;
    public String userName;

    public LPLiveGiftModel(int giftId, int icon, int bigIcon, boolean bigAnimation) {
        this.giftId = giftId;
        this.icon = icon;
        this.bigIcon = bigIcon;
        this.bigAnimation = bigAnimation;
    }

    public int getCount() {
        return count;
    }

    public String getUserId() {
        return userId;
    }
}
