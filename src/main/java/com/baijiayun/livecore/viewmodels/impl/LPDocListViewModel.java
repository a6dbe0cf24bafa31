package com.baijiayun.livecore.viewmodels.impl;

/**
 * The room's documents.
 */
public class LPDocListViewModel {

    /**
     * One page of a document; the list holds a run of {@code totalPage} of these per document.
     */
    public static class DocModel {
        public String docId;
        /** The page within its document. */
        public int page;
        /** The page within the whole list. */
        public int index;
        public int totalPage;
        public String name;
        public String url;
        public int width;
        public int height;
        /** The address of an H5 PPT; empty for a static page. */
        public String pptUrl;
    }
}
