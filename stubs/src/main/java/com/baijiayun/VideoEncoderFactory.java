/** Stand-in for the RTC engine's WebRTC fork (not served): what the engine encodes video with. */
package com.baijiayun;

public interface VideoEncoderFactory {
}
