package com.baijiayun.livecore.models.imodels;

/**
 * A notice about one user's media: a teacher's answer to a speak application, or a control of the
 * user's audio and video.
 */
public interface IMediaControlModel {
    /** The user whose media it concerns. */
    IUserModel getUser();

    /** The user id of whoever sent it. */
    String getSenderUserId();

    /** For an answer to an application: whether it was agreed. */
    boolean isApplyAgreed();

    boolean isVideoOn();
}
