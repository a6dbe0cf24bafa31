package com.baijiayun.livecore.listener;

import com.baijiayun.livecore.context.LPError;

/**
 * Tells of errors of a room that has been entered (kick-out, login conflict, lost connection).
 */
public interface OnLiveRoomListener {
    void onError(LPError error);
}
