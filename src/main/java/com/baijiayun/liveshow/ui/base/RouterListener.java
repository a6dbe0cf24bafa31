/*
 * Lets room UI parts reach the non-null LiveRoom and Context, and remove the shop fragment.
 */
package com.baijiayun.liveshow.ui.base;

import android.content.Context;

import com.baijiayun.livecore.context.LiveRoom;

import org.jetbrains.annotations.NotNull;

public interface RouterListener {

    @NotNull
    LiveRoom getLiveRoom();

    @NotNull
    Context getContext();

    void removeShopFragment();

}
