/** Stand-in for the RTC engine's WebRTC fork (not served): how a renderer fits a frame into its view. */
package com.baijiayun;

public class RendererCommon {
    public enum ScalingType { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL }
}
