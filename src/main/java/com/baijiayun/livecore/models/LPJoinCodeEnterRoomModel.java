package com.baijiayun.livecore.models;

import java.io.Serializable;

/**
 * What a user gives to enter a room by join code.
 */
public class LPJoinCodeEnterRoomModel implements Serializable {
    public String joinCode;
    public String userName;
    public String userAvatar;

    public LPJoinCodeEnterRoomModel(String joinCode, String userName, String userAvatar) {
        this.joinCode = joinCode;
        this.userName = userName;
        this.userAvatar = userAvatar;
    }
}
