package com.baijiayun.videoplayer.listeners;


/** Hears the position once a second while playing (milliseconds). */
public interface OnPlayingTimeChangeListener {
    void onPlayingTimeChange(int currentTime, int duration);
}
