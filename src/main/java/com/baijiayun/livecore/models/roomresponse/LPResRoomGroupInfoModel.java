package com.baijiayun.livecore.models.roomresponse;

import java.util.List;

/**
 * The room's groups as a teacher sets them (message group_info, kept by the server under its
 * cache_key).
 */
public class LPResRoomGroupInfoModel {
    /** Whether a grouped student sees the users of the other groups. */
    public boolean userPublic = true;
    public List<GroupItem> groups;

    public static class GroupItem {
        public int id;
        public String name;
        /** A color Color.parseColor reads, e.g. #FF8800. */
        public String color;
        /** Whether the group's users may publish their media. */
        public boolean publish = true;
    }
}
