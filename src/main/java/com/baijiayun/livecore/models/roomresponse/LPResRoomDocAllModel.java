package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDocumentModel;

import java.util.List;

/**
 * The room's whole document list and the page shown.
 */
public class LPResRoomDocAllModel {
    public List<LPDocumentModel> docs;
    public String docId;
    public int page;
}
