/*
 * Read-only view of a room user, returned by the chat, media and user-in models and backed by
 * LPUserModel.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

/**
 * A user of the room.
 */
public interface IUserModel {
    String getUserId();

    String getNumber();

    String getName();

    String getAvatar();

    LPConstants.LPUserType getType();

    int getGroup();

    LPConstants.LPEndType getEndType();
}
