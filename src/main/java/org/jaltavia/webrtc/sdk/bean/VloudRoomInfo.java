/*
 * Immutable snapshot of a room that Java reads through plain getters.
 */
package org.jaltavia.webrtc.sdk.bean;

import com.baijiayun.CalledByNative;

/** The room as the engine reports it on join and sync. */
public class VloudRoomInfo {
    private final String roomId;
    private final String masterUserId;
    private final int userCount;
    private final String comments;

    /**
     * Package-private and marked CalledByNative, so code outside this package cannot build one.
     * userCount is taken as reported, with no range check.
     */
    @CalledByNative
    VloudRoomInfo(String roomId, String masterUserId, int userCount, String comments) {
        this.roomId = roomId;
        this.masterUserId = masterUserId;
        this.userCount = userCount;
        this.comments = comments;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getMasterUserId() {
        return masterUserId;
    }

    public int getUserCount() {
        return userCount;
    }

    public String getComments() {
        return comments;
    }
}
