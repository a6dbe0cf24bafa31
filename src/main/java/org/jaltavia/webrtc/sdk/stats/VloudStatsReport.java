/*
 * Immutable record of a stream's statistics that native code builds. Its only method formats every
 * field into a single line.
 */
package org.jaltavia.webrtc.sdk.stats;

import com.baijiayun.CalledByNative;

/** One statistics report of a stream (VloudClient.statisticsStatus asks for them). */
public class VloudStatsReport {
    private final String streamId;
    private final long timestampMs;
    private final int width;
    private final int height;
    private final int fps;
    private final int videoBitrateKbps;
    private final int audioBitrateKbps;

    @CalledByNative
    VloudStatsReport(String streamId, long timestampMs, int width, int height, int fps, int videoBitrateKbps, int audioBitrateKbps) {
        this.streamId = streamId;
        this.timestampMs = timestampMs;
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.videoBitrateKbps = videoBitrateKbps;
        this.audioBitrateKbps = audioBitrateKbps;
    }

    @Override
    public String toString() {
        // For example, stream "s1" at 1000 ms, 1280x720, 30 fps, 800 and 64 kbps prints "s1 @1000:
        // 1280x720 30 fps, video 800 kbps, audio 64 kbps". A null streamId prints as "null".
        return streamId + " @" + timestampMs + ": " + width + "x" + height + " " + fps + " fps, video "
                + videoBitrateKbps + " kbps, audio " + audioBitrateKbps + " kbps";
    }
}
