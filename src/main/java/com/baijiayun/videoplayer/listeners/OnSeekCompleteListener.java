package com.baijiayun.videoplayer.listeners;


/** Hears that a seek is done, with the position reached (milliseconds). */
public interface OnSeekCompleteListener {
    void onSeekComplete(int positionMs);
}
