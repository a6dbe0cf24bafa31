package com.baijiayun.blive.bean;

/** A user as the signalling server reports it after a role switch: code 0 is success. */
public class User {
    private int code;
    private String userId;
    private int roleType;

    public int getCode() {
        return code;
    }

    public String getUserId() {
        return userId;
    }

    public int getRoleType() {
        return roleType;
    }
}
