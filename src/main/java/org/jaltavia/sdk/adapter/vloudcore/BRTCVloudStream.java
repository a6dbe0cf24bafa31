/*
 * Swapping render targets and binding a stream share streamLock, so the stream field and the
 * stored canvas and sink always change together. renderCanvas moves targets on a stream that is
 * already bound. setStream picks up whatever targets were stored earlier. A render mode given to
 * setRenderMode reaches the canvas only on a later renderCanvas call made while a stream is bound.
 * The loss and packet counters, the stream type and the connect flag are plain fields read and
 * written without any lock.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import com.baijiayun.VideoSink;
import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import org.jaltavia.sdk.BRTCDef;
import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.model.output.BRTCStream;
import org.jaltavia.webrtc.sdk.VloudStream;

/**
 * Per-user stream state: the BRTCStream record, the bound VloudStream, the render targets and the
 * loss and packet counters. A canvas and a first-render sink may be given before any VloudStream
 * exists. setStream attaches both.
 */
public class BRTCVloudStream {

    private static final String TAG = "BRTCVloudStream";
    private BRTCStream brtcStream;
    private VloudStream vloudStream;
    private BRTCVideoView canvas;
    /**
     * Set by setRenderMode and never cleared. Until then renderCanvas leaves the canvas's own
     * render mode as it is.
     */
    private boolean renderModeChange = false;
    private int receiveLoss;
    private int sendLoss;

    /**
     * Only stored and returned here. Whatever updates it does so through setPacketSum.
     */
    private long packetSum;
    private BRTCDef.BRTCVideoFillMode renderMode;
    private BRTCDef.BRTCVideoStreamType type;
    private boolean isConnect;
    /**
     * Guards vloudStream, canvas and firstRenderCallBack together inside renderCanvas and
     * setStream. The getters and setRenderRotation read these fields without taking it.
     */
    private final Object streamLock = new Object();

    /**
     * The extra sink added next to the canvas view. RemoteStreamRenderTask passes a listener here
     * that reports the first frame size.
     */
    private VideoSink firstRenderCallBack;

    public BRTCVloudStream(String userId, String streamId) {
        this.brtcStream = new BRTCStream(userId, streamId);
        this.renderMode = BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit;
        this.type = BRTCDef.BRTCVideoStreamType.BRTCVideoStreamTypeBig;
        this.receiveLoss = 0;
        this.sendLoss = 0;
        this.packetSum = 0L;
        LogUtil.i(TAG, "Ctor, uid="+userId+", streamId="+streamId);
    }

    public BRTCStream getBRtcStream() {
        return brtcStream;
    }

    public long getPacketSum() {
        return packetSum;
    }

    public int getReceiveLoss() {
        return receiveLoss;
    }

    public int getSendLoss() {
        return sendLoss;
    }

    public VloudStream getStream() {
        return vloudStream;
    }

    public BRTCDef.BRTCVideoStreamType getType() {
        return type;
    }

    public boolean isConnect() {
        return isConnect;
    }

    /**
     * Replaces both render targets. With a stream bound, the old canvas view and old sink are
     * removed before the new ones are added, so calling again with the same targets does not
     * register them twice. Passing null for either argument clears that target. The canvas view is
     * cast to VideoSink, and a ClassCastException from that cast is not caught here.
     */
    public void renderCanvas(BRTCVideoView view, VideoSink videoSink) {
        synchronized (streamLock) {
            try {
                if (vloudStream != null) {
                    if (canvas != null) {
                        // Must run before canvas is reassigned below, otherwise the old view would
                        // stay attached to the stream.
                        vloudStream.removeRender((VideoSink) canvas.getView());
                    }
                    if(firstRenderCallBack != null) {
                        vloudStream.removeRender(this.firstRenderCallBack);
                    }
                    canvas = view;
                    if (canvas != null) {
                        // Applies the stored mode only after setRenderMode has been called at
                        // least once, and before the view starts receiving frames.
                        if (renderModeChange) {
                            canvas.setRenderMode(renderMode);
                        }
                        vloudStream.addRender((VideoSink) canvas.getView());
                    }
                    firstRenderCallBack = videoSink;
                    if(firstRenderCallBack != null) {
                        vloudStream.addRender(this.firstRenderCallBack);
                    }

                } else {
                    // With no stream bound yet, the targets are only stored. setStream later adds
                    // the canvas view and the sink.
                    canvas = view;
                    this.firstRenderCallBack = videoSink;
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException from the stream's add or remove calls is printed and
                // swallowed. Any target already reassigned before the throw stays reassigned.
                e.printStackTrace();
            }
        }

    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public void setPacketSum(long packetSum) {
        this.packetSum = packetSum;
    }

    public void setReceiveLoss(int receiveLoss) {
        this.receiveLoss = receiveLoss;
    }

    /**
     * Only records the mode. It reaches the canvas on a later renderCanvas call while a stream is
     * bound.
     */
    public void setRenderMode(BRTCDef.BRTCVideoFillMode renderMode) {
        this.renderModeChange = true;
        this.renderMode = renderMode;
    }

    /**
     * Applied directly to the current canvas without the lock. With no canvas stored, the rotation
     * is dropped and not kept for a canvas set later.
     */
    public void setRenderRotation(int rotation) {
        if (canvas != null) {
            canvas.setRenderRotation(rotation);
        }
    }

    public void setSendLoss(int sendLoss) {
        this.sendLoss = sendLoss;
    }

    /**
     * The canvas view and the first-render sink are added to the new stream under streamLock.
     * Binding null leaves the fields
     * as they are, so later renderCanvas calls only store their targets.
     */
    public void setStream(VloudStream stream) {

        synchronized (streamLock) {
            this.vloudStream = stream;
            if (canvas != null && vloudStream != null) {
                stream.addRender((VideoSink) canvas.getView());
            }
            if (firstRenderCallBack != null && vloudStream != null) {
                stream.addRender(firstRenderCallBack);
            }
        }
    }

    public void setType(BRTCDef.BRTCVideoStreamType type) {
        this.type = type;
    }
}
