/*
 * Holds one user's published stream as the room sends it and derives the id players play it by;
 * the other getters just return fields.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMediaModel;

/**
 * A user's published media as the room sends it.
 */
public class LPMediaModel implements IMediaModel {
    /** The media id of the room's mixed stream. */
    public static final String MIXED_STREAM_ID = "mix";

    public LPUserModel user;
    public boolean videoOn;
    public boolean audioOn;
    public boolean mixedStream;
    public LPConstants.MediaSourceType mediaSourceType = LPConstants.MediaSourceType.MainCamera;

    @Override
    public String getMediaId() {
        // The mixed stream's id is always "mix", whatever user or source is set; otherwise a null
        // user counts as number "", main camera gives the bare number, and any other source
        // appends "_" and its constant name, so number 1001 with source S gives "1001_S".
        if (mixedStream) return MIXED_STREAM_ID;
        String number = user == null ? "" : user.number;
        return mediaSourceType == LPConstants.MediaSourceType.MainCamera ? number : number + "_" + mediaSourceType.name();
    }

    @Override
    public LPUserModel getUser() {
        return user;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }

    @Override
    public boolean isAudioOn() {
        return audioOn;
    }

    @Override
    public boolean isMixedStream() {
        return mixedStream;
    }

    @Override
    public LPConstants.MediaSourceType getMediaSourceType() {
        return mediaSourceType;
    }
}
