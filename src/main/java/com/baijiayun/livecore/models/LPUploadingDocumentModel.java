package com.baijiayun.livecore.models;

/**
 * A local file on its way to the cloud disk.
 */
public class LPUploadingDocumentModel {
    public String filePath;
    public String fileName;
    public long fileSize;
    /** The cloud-disk folder it goes into; empty for the root. */
    public String dirId;
    public boolean isAnimPPT;
}
