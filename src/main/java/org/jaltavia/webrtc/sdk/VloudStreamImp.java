/*
 * Holds one native stream handle from creation until release and routes each accessor through
 * checkedStream, which throws IllegalStateException once the handle is 0. Its Java observer is
 * created before the native stream and handed to it once, so later setObserver calls only retarget
 * that object. The two enums map native integers to states by position.
 */
package org.jaltavia.webrtc.sdk;

import com.baijiayun.CalledByNative;
import com.baijiayun.VideoSink;

import org.jaltavia.webrtc.sdk.bean.VloudStreamConfig;

/** A stream backed by the engine; its events reach the engine's DefaultVloudStreamObserver. */
public class VloudStreamImp extends VloudStream {

    public enum ConnectionState {
        NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED;

        /**
         * Looks up by ordinal: index 2 gives CONNECTED, and any index outside 0 to 5 throws
         * ArrayIndexOutOfBoundsException, so the constant order must not change.
         */
        @CalledByNative("ConnectionState")
        static ConnectionState fromNativeIndex(int index) {
            return values()[index];
        }
    }

    public enum StreamState {
        IDLE, PUBLISHING, PUBLISHED, UNPUBLISHED;

        @CalledByNative("StreamState")
        static StreamState fromNativeIndex(int index) {
            return values()[index];
        }
    }

    /**
     * A field initializer, so it exists before the constructor body passes it to nativeCreate.
     */
    private final DefaultVloudStreamObserver observer = new DefaultVloudStreamObserver();
    private long nativeStream;

    VloudStreamImp(VloudStreamConfig config) {
        nativeStream = nativeCreate(this, config, observer);
    }

    private synchronized long checkedStream() {
        if (nativeStream == 0) {
            throw new IllegalStateException("VloudStream released");
        }
        return nativeStream;
    }

    @Override
    public String getUserId() {
        return nativeGetUserId(checkedStream());
    }

    @Override
    public String getStreamId() {
        return nativeGetStreamId(checkedStream());
    }

    @Override
    public VloudStreamConfig getConfig() {
        return nativeGetConfig(checkedStream());
    }

    @Override
    public void addRender(VideoSink sink) {
        nativeAddRender(checkedStream(), sink);
    }

    @Override
    public void removeRender(VideoSink sink) {
        nativeRemoveRender(checkedStream(), sink);
    }

    @Override
    public void setObserver(VloudStreamObserver observer) {
        // Works after release too, since it never touches the native handle.
        this.observer.setObserver(observer);
    }

    /**
     * Synchronized with checkedStream; a second call sees 0 and does nothing.
     */
    @Override
    public synchronized void release() {
        if (nativeStream != 0) {
            nativeRelease(nativeStream);
            nativeStream = 0;
        }
    }

    @Override
    public String toString() {
        // Checks the field itself, so a released stream prints rather than throws.
        return "VloudStream(" + (nativeStream == 0 ? "released" : getStreamId()) + ")";
    }

    private static native long nativeCreate(VloudStreamImp stream, VloudStreamConfig config, DefaultVloudStreamObserver observer);

    private static native String nativeGetUserId(long stream);

    private static native String nativeGetStreamId(long stream);

    private static native VloudStreamConfig nativeGetConfig(long stream);

    private static native void nativeAddRender(long stream, VideoSink sink);

    private static native void nativeRemoveRender(long stream, VideoSink sink);

    private static native void nativeRelease(long stream);
}
