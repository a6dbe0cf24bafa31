package com.baijiayun.livecore.models.imodels;

/**
 * A user who came into the room.
 */
public interface IUserInModel {
    IUserModel getUser();
}
