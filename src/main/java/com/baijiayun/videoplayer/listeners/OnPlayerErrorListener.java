package com.baijiayun.videoplayer.listeners;


/** Hears the player's errors (video service answers, decoder errors). */
public interface OnPlayerErrorListener {
    void onError(int code, String message);
}
