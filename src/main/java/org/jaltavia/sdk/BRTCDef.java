package org.jaltavia.sdk;

/** The RTC layer's constants. */
public class BRTCDef {

    /** How a frame fits its view: the whole frame shown. */
    public enum BRTCVideoFillMode { BRTCVideoFillMode_Fit }

    /** Which of a user's video streams: the big one. */
    public enum BRTCVideoStreamType { BRTCVideoStreamTypeBig }
}
