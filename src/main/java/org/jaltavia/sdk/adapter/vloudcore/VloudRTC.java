package org.jaltavia.sdk.adapter.vloudcore;

import android.os.Handler;

import com.baijiayun.SurfaceViewRenderer;
import com.baijiayun.VideoFrame;
import com.baijiayun.VideoSink;

import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.MainThreadProxyEventHandler;
import org.jaltavia.webrtc.sdk.VloudClient;
import org.jaltavia.webrtc.sdk.VloudClientObserver;
import org.jaltavia.webrtc.sdk.VloudStream;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The RTC layer on the Vloud engine: as a client's observer it keeps one BRTCVloudStream per user
 * whose stream is published; engine work runs on handler, app events go out through eventHandler.
 */
public class VloudRTC extends VloudClientObserver {
    public final Handler handler;
    public final MainThreadProxyEventHandler eventHandler;
    private final Map<String, BRTCVloudStream> streams = new ConcurrentHashMap<>();

    public VloudRTC(Handler handler, MainThreadProxyEventHandler eventHandler) {
        this.handler = handler;
        this.eventHandler = eventHandler;
    }

    /** Gets a canvas ready to render: its renderer shares the engine's EGL context. */
    public void setupCanvas(BRTCVideoView canvas) {
        if (canvas != null && canvas.getView() instanceof SurfaceViewRenderer) {
            com.baijiayun.EglBase egl = VloudClient.getRootEglBase();
            ((SurfaceViewRenderer) canvas.getView()).init(egl == null ? null : egl.getEglBaseContext());
        }
    }

    /** The user's stream record, or null while the user publishes nothing. */
    public BRTCVloudStream getStreamInfo(String userId) {
        return streams.get(userId);
    }

    @Override
    public void onStreamPublished(VloudStream stream) {
        String userId = stream.getUserId();
        BRTCVloudStream record = streams.computeIfAbsent(userId, uid -> new BRTCVloudStream(uid, stream.getStreamId()));
        record.setStream(stream);
        record.setConnect(true);
    }

    @Override
    public void onStreamUnpublished(VloudStream stream) {
        BRTCVloudStream record = streams.remove(stream.getUserId());
        if (record != null) {
            record.setConnect(false);
        }
    }

    public interface RenderCallback {
        void onFrameSize(int width, int height);
    }

    /** A sink that tells the size of the first frame it gets, once. */
    public static class FirstRenderListener implements VideoSink {
        private final RenderCallback callback;
        private boolean reported;

        public FirstRenderListener(RenderCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFrame(VideoFrame frame) {
            synchronized (this) {
                if (reported) {
                    return;
                }
                reported = true;
            }
            callback.onFrameSize(frame.getRotatedWidth(), frame.getRotatedHeight());
        }
    }
}
