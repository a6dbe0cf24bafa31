package com.baijiayun.videoplayer.listeners;

import com.baijiayun.constant.VideoDefinition;

/** Hears that the player switched to another source (definition or video) and went on at a position. */
public interface OnSeekSwitchVideoListener {
    void onSeekSwitchVideo(VideoDefinition definition, int positionMs);
}
