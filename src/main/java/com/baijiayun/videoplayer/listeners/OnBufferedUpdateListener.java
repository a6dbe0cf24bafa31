package com.baijiayun.videoplayer.listeners;


/** Hears how much of the video has been loaded. */
public interface OnBufferedUpdateListener {
    void onBufferedPercentageChange(int bufferedPercentage);
}
