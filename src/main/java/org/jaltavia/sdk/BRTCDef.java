package org.jaltavia.sdk;

/** The RTC layer's constants. */
public class BRTCDef {

    /** How a frame fits its view: whole frame shown (Fit) or view filled (Fill). */
    public enum BRTCVideoFillMode { BRTCVideoFillMode_Fill, BRTCVideoFillMode_Fit }

    /** Which of a user's video streams: the big one or the small one. */
    public enum BRTCVideoStreamType { BRTCVideoStreamTypeBig, BRTCVideoStreamTypeSmall }
}
