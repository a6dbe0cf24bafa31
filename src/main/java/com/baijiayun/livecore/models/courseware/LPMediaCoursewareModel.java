package com.baijiayun.livecore.models.courseware;

/**
 * An audio or video courseware of the room.
 */
public class LPMediaCoursewareModel {
    public String fileId;
    public String name;
    public String fileExt;
    public long size;
    public String url;
    public String cover;
    /** Seconds. */
    public int duration;
}
