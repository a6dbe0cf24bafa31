package com.baijiayun.groupclassui.model;

/** What the group-trophy popup shows of the current user's group. */
public class GroupAwardInfoModel {
    public int groupId;
    public String groupName;
    public int groupCount;
    public int groupAwardCount;
    public int groupColor;
    public int groupRank;
}
