package com.baijiayun.livecore.models;

/**
 * A document of the room (a PPT, a picture or a whiteboard) as the room server lists it.
 */
public class LPDocumentModel {
    public String id;
    public String fid;
    public String name;
    public String ext;
    public long size;
    /** The address of an H5 (animated) PPT; empty for a static document. */
    public String pptUrl;
    public PageInfo pageInfo;

    /**
     * The pages of a document.
     */
    public static class PageInfo {
        public int totalPages;
        public int width;
        public int height;
        /** The first page's image. */
        public String url;
        /** The address the page images are named under. */
        public String urlPrefix;
    }
}
