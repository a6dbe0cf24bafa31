package com.baijiayun.liveuibase.listeners.share;

import android.content.Context;

/** The host app's share: the room's share button hands the room's title to it. */
public interface LPShareListener {
    void onShareClick(Context context, String roomTitle);
}
