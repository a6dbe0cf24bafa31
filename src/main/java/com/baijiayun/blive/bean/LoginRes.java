package com.baijiayun.blive.bean;

/** Result of the signalling login: code 0 is success. */
public class LoginRes {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
