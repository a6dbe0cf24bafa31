package com.baijiayun.livecore.models;

/**
 * How far the conversion of an uploaded document has gone.
 */
public class LPDocTranslateProgressModel {
    public String fid;
    /** Percent, 0 to 100. */
    public int progress;
    /** Pages converted so far. */
    public int totalPages;
    /** True when the conversion has failed. */
    public boolean failed;
}
