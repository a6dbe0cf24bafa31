package com.baijiayun.livecore.models.roomresponse;

/**
 * The page the room shows: a document and its page (and animation step of an H5 PPT).
 */
public class LPResRoomPageChangeModel {
    public String docId;
    public int page;
    public int step;
}
