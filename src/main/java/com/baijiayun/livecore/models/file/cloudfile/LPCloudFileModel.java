package com.baijiayun.livecore.models.file.cloudfile;

/**
 * A file or folder of the cloud disk.
 */
public class LPCloudFileModel {
    public String fileId;
    public String name;
    public String fileExt;
    public long size;
    public String url;
    public boolean isDir;
    /** The folder it sits in; empty for the root. */
    public String dirId;
    public int totalPages;
    public long createTime;
}
