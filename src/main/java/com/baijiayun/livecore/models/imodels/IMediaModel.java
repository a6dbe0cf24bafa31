package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

/**
 * A user's published media: which stream, and whether its video and audio are on.
 */
public interface IMediaModel {
    /** The id players play it by: the user's number, with the source for an extra stream. */
    String getMediaId();

    IUserModel getUser();

    boolean isVideoOn();

    boolean isAudioOn();

    /** True for the room's mixed stream (all speakers in one). */
    boolean isMixedStream();

    LPConstants.MediaSourceType getMediaSourceType();
}
