/*
 * Holds the five login values, fixed by the constructor, with no getters or setters, so they leave
 * the object only through reflection such as field-based JSON serialization.
 */
package com.baijiayun.blive.bean;

/** Params of the signalling login, sent as they are. */
public class LoginReq {
    private String appId;
    private String roomId;
    private String userId;
    private String token;
    private int roleType;

    public LoginReq(String appId, String roomId, String userId, String token, int roleType) {
        this.appId = appId;
        this.roomId = roomId;
        this.userId = userId;
        this.token = token;
        this.roleType = roleType;
    }
}
