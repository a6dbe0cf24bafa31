package com.baijiayun.videoplayer.listeners;


/** Hears the player's reports (what was played, when, from where) as the player sends them. */
public interface OnPlayerReportListener {
    void onReport(String event, long videoId, int positionMs);
}
