package org.jaltavia.webrtc.sdk;

import com.baijiayun.VideoSink;

import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;

/** A stream in the engine: made from a publish config, then added to a client (VloudClient.addStream). */
public abstract class VloudStream {

    /** A local stream the engine sets up from config (it reads the config's getters now). */
    public static VloudStream create(VloudStreamConfig config) {
        return new VloudStreamImp(config);
    }

    /** The user who publishes it; null before it is added to a room. */
    public abstract String getUserId();

    public abstract String getStreamId();

    /** The config as the engine holds it. */
    public abstract VloudStreamConfig getConfig();

    /** Frames go to sink while the stream is published; throws IllegalStateException once released. */
    public abstract void addRender(VideoSink sink);

    public abstract void removeRender(VideoSink sink);

    /** The stream's events go to observer (null: dropped). */
    public abstract void setObserver(VloudStreamObserver observer);

    /** Frees the engine's stream; it must not be in a room. */
    public abstract void release();
}
