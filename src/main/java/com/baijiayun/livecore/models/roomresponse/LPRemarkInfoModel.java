package com.baijiayun.livecore.models.roomresponse;

/**
 * The speaker's remark on a page of a document.
 */
public class LPRemarkInfoModel {
    public String docId;
    public int page;
    public String remark;
}
