package com.baijiayun.livecore.models;

/**
 * The answer to an uploaded document or picture.
 */
public class LPUploadDocModel {
    public long fileId;
    public String name;
    public String fileExt;
    public long size;
    public String url;
    public int width;
    public int height;
    public int totalPages;
    public boolean isAnimPPT;
}
