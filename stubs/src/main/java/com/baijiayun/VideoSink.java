/** Stand-in for the RTC engine's WebRTC fork (not served): where a stream's frames go. */
package com.baijiayun;

public interface VideoSink {
    @CalledByNative
    void onFrame(VideoFrame frame);
}
