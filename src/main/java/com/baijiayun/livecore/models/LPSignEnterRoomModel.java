package com.baijiayun.livecore.models;

import java.io.Serializable;

/**
 * What a host app gives to enter a room by signature: the room, the user and the sign its own
 * server computed for them.
 */
public class LPSignEnterRoomModel implements Serializable {
    public long roomId;
    public LPUserModel user;
    public String sign;

    public LPSignEnterRoomModel(long roomId, LPUserModel user, String sign) {
        this.roomId = roomId;
        this.user = user;
        this.sign = sign;
    }
}
