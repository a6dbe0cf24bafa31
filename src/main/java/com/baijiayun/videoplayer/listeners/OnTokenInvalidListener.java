package com.baijiayun.videoplayer.listeners;


/** Hears that the video service refused the token. */
public interface OnTokenInvalidListener {
    void onTokenInvalid(int code, String message);
}
