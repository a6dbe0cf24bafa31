package com.baijiayun.videoplayer.listeners;


/** Hears when playback stalls to load and when it goes on. */
public interface OnBufferingListener {
    void onBufferingStart();

    void onBufferingEnd();
}
