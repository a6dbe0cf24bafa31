package com.baijiayun.livecore.models;

/**
 * One page of a document, as a thumbnail shows it, with its remark.
 */
public class LPDocumentImageModel {
    public String docId;
    public int page;
    public String url;
    public int width;
    public int height;
    public String remark;
}
