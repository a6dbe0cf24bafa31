package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.context.LPConstants;
import com.google.gson.annotations.SerializedName;

/** The room server's notice that the same user logged in elsewhere, and from which kind of device. */
public class LPResRoomLoginConflictModel {
    @SerializedName("end_type")
    public LPConstants.LPEndType conflictEndType;
}
