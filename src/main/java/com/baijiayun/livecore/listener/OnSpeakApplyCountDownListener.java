package com.baijiayun.livecore.listener;

/**
 * Counts down a speak application: the seconds left of the total, then the time-out.
 */
public interface OnSpeakApplyCountDownListener {
    void onTimeCountDown(int remaining, int total);

    void onTimeOut();
}
