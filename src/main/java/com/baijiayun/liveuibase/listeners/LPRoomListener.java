package com.baijiayun.liveuibase.listeners;

import android.content.Context;

import com.baijiayun.livecore.context.LPConstants;

/**
 * What a host app may set to decide how a room screen is left: on exit, and when the same user
 * logs in elsewhere. The screen calls back with {@link LPRoomExitCallback}.
 */
public interface LPRoomListener {

    /** Asked before the screen finishes; exit() finishes it, cancel() keeps it open. */
    interface LPRoomExitListener {
        void onRoomExit(Context context, LPRoomExitCallback callback);
    }

    /** Asked when the same user logs in elsewhere; status is where from. */
    interface RoomEnterConflictListener {
        void onConflict(Context context, LPConstants.LPEndType status, LPRoomExitCallback callback);
    }

    /** The host's answer. */
    interface LPRoomExitCallback {
        void exit();

        void cancel();
    }
}
