package com.baijiayun.livecore.models.file.homework;

/**
 * A piece of homework a user has handed in.
 */
public class LPHomeworkModel {
    public String homeworkId;
    public String fid;
    public String name;
    public String fileExt;
    public long size;
    public String url;
    public String userNumber;
    public String userName;
    public long createTime;
}
