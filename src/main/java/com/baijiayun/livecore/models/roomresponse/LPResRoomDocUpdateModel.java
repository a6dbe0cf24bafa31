package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPDocumentModel;

/**
 * A change to one document of the room (its name or its pages).
 */
public class LPResRoomDocUpdateModel {
    public String docId;
    public String name;
    public LPDocumentModel.PageInfo pageInfo;
}
