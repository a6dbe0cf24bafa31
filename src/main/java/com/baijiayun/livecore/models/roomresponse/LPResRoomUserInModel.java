package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;

/**
 * The room server's notice of a user coming in (or being made active).
 */
public class LPResRoomUserInModel implements IUserInModel {
    public LPUserModel user;

    @Override
    public LPUserModel getUser() {
        return user;
    }
}
