/** Stand-in for the maker's RTC engine definitions (not served): the video mirror modes only. */
package com.baijiayun.bjyrtcengine.Defines;

public class BJYRtcCommon {
    /** How a video is mirrored when drawn. */
    public enum VideoMirrorMode {
        NONE, HORIZONTAL, VERTICAL, HORIZONTAL_VERTICAL
    }
}
