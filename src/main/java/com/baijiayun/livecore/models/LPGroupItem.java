package com.baijiayun.livecore.models;

import com.baijiayun.livecore.models.roomresponse.LPResRoomGroupInfoModel;

/**
 * A group of the room: its id, how many (online users, or points where the caller counts so) and
 * the group's name and color as the teacher set them.
 */
public class LPGroupItem {
    public int id;
    public int count;
    public LPResRoomGroupInfoModel.GroupItem groupItemModel;

    public LPGroupItem(int id) {
        this.id = id;
    }
}
