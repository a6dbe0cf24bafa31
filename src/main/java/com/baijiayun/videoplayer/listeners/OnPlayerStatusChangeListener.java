package com.baijiayun.videoplayer.listeners;

import com.baijiayun.videoplayer.player.PlayerStatus;

/** Hears each change of the player's status. */
public interface OnPlayerStatusChangeListener {
    void onStatusChange(PlayerStatus status);
}
