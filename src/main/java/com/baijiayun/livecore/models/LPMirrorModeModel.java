package com.baijiayun.livecore.models;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon;

/**
 * The mirror mode a teacher set for one stream, with the switch request's options.
 */
public class LPMirrorModeModel {
    /** The stream's media id (see {@link LPMediaModel#getMediaId}). */
    public String streamId;
    public String streamType;
    public BJYRtcCommon.VideoMirrorMode mirrorMode = BJYRtcCommon.VideoMirrorMode.NONE;
    public boolean needImmediatelyStart;
    public boolean needControlAudio;
}
