package com.baijiayun.livecore.models;

/** The web page a teacher opens for the room: who opened it, its address, and open (1) or closed (0). */
public class LPWebPageInfoModel {
    public String id;
    public String url;
    public int status;

    public boolean isOpenStatus() {
        return status == 1;
    }
}
