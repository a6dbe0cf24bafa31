package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

/**
 * A change of a player's window in the room: added, moved or resized, or removed ({@code action}),
 * for the stream with {@code mediaId}.
 */
public class LPPlayerViewUpdateModel {
    public LPConstants.LPPlayerAction action;
    public String mediaId;
    public float x;
    public float y;
    public float width;
    public float height;
}
