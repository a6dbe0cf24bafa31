package com.baijiayun.videoplayer.player;

/** The states of a player, in the order a normal run passes them. */
public enum PlayerStatus {
    STATE_IDLE, STATE_INITIALIZED, STATE_PREPARED, STATE_STARTED, STATE_PAUSED, STATE_STOPPED,
    STATE_PLAYBACK_COMPLETED, STATE_ERROR
}
