package com.baijiayun.livecore.models;

/**
 * A change of a document's window in the room: opened, moved, resized or removed ({@code action}).
 */
public class LPDocViewUpdateModel {
    public String action;
    public String docId;
    public float x;
    public float y;
    public float width;
    public float height;
}
