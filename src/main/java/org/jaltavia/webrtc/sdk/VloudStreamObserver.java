/*
 * Base class for one stream's event callbacks. Every method here has an empty body, so a subclass
 * overrides only the events it needs and the rest are ignored. Each callback takes the VloudStream
 * it concerns as its first argument, so one observer set on several streams can tell them apart.
 */
package org.jaltavia.webrtc.sdk;

import org.jaltavia.webrtc.sdk.stats.VloudStatsReport;

/**
 * What the engine tells about one stream (VloudStream.setObserver). Each callback does nothing
 * here: an app overrides those it wants.
 */
public abstract class VloudStreamObserver {
    public void onAnalyzeData(VloudStream stream, String audiolevel) {
    }

    public void onAnalyzeError(VloudStream stream, String errorString) {
    }

    public void onAudioTrackAdded(VloudStream stream) {
    }

    public void onAudioTrackRemoved(VloudStream stream) {
    }

    /**
     * SEIData arrives as raw bytes, and nothing here parses it.
     */
    public void onRecvSEIMsg(VloudStream stream, byte[] SEIData) {
    }

    public void onStartAnalyze(VloudStream stream, String audiolevel) {
    }

    public void onStopAnalyze(VloudStream stream, String audiolevel) {
    }

    public void onStreamAVStateChange(VloudStream stream, boolean hasVideo, boolean hasAudio) {
    }

    public void onStreamBridgeStateChange(VloudStream stream, boolean srtStatus) {
    }

    /**
     * The state type is the enum nested in VloudStreamImp, not one declared on VloudStream.
     */
    public void onStreamConnectionChange(VloudStream stream, VloudStreamImp.ConnectionState state) {
    }

    /**
     * The failure comes as a plain int code together with a text reason.
     */
    public void onStreamFailed(VloudStream stream, int state, String reason) {
    }

    public void onStreamReport(VloudStream stream, VloudStatsReport report) {
    }

    public void onStreamStateChange(VloudStream stream, VloudStreamImp.StreamState state) {
    }

    public void onVideoTrackAdded(VloudStream stream) {
    }

    public void onVideoTrackRemoved(VloudStream stream) {
    }
}
