/** Stand-in for the RTC engine's WebRTC fork (not served): what the engine decodes video with. */
package com.baijiayun;

public interface VideoDecoderFactory {
}
