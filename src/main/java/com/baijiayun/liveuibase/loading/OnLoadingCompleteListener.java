package com.baijiayun.liveuibase.loading;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;

/** What {@link LoadingWindow} reports of entering a room: each launch step, then the room or an error. */
public interface OnLoadingCompleteListener {
    void onLoadingSteps(int step, int total);

    void onLoadingComplete(LiveRoom liveRoom);

    void onLoadingError(LPError error);
}
