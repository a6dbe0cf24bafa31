package com.baijiayun.livecore.models.file.homework;

/**
 * The answer to an uploaded piece of homework.
 */
public class LPUploadHomeworkModel {
    public String homeworkId;
    public long fileId;
    public String name;
    public String fileExt;
    public long size;
    public String url;
    public int width;
    public int height;
    public int totalPages;
}
