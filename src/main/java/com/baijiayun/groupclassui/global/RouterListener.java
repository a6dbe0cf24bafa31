package com.baijiayun.groupclassui.global;

import com.baijiayun.groupclassui.window.IRoomStatusListener;

/**
 * What the group-class room activity offers the layers and windows it hosts (their context): the
 * router, and the room status told to each listener added.
 */
public interface RouterListener {

    IRouter getRouter();

    void addRoomStatusListener(IRoomStatusListener listener);

    void removeRoomStatusListener(IRoomStatusListener listener);
}
