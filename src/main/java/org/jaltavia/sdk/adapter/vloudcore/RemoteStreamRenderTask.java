/*
 * Attaches a view to a remote user's stream. It first calls setupCanvas on the VloudRTC directly,
 * then posts the rest to rtc.handler. There the user's BRTCVloudStream is looked up and given the
 * adapted canvas together with a first-frame listener, which reports the frame size as
 * onFirstVideoFrame for this user and stream type.
 */
package org.jaltavia.sdk.adapter.vloudcore;

import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import org.jaltavia.sdk.BRTCVideoView;
import org.jaltavia.sdk.adapter.BRTCAdaptCanvas;

public class RemoteStreamRenderTask implements Runnable {
    public final VloudRTC rtc;
    public final BRTCVideoView canvas;
    public final String userId;
    public final int streamType;

    public RemoteStreamRenderTask(VloudRTC rtc, BRTCVideoView canvas, String userId, int streamType) {
        this.rtc = rtc;
        this.canvas = canvas;
        this.userId = userId;
        this.streamType = streamType;
    }
    @Override
    public void run() {
        rtc.setupCanvas(canvas);
        // With no handler, only setupCanvas runs and no render target is attached.
        if(rtc.handler == null) {
            return;
        }
        rtc.handler.post(new Runnable() {
            @Override
            public void run() {
                BRTCVloudStream stream=rtc.getStreamInfo(userId);
                // A user with no stream record is logged and skipped, and the canvas is not stored
                // for later.
                if(stream == null) {
                    LogUtil.e("BRTC-Impl", "get remote stream failed");
                    return;
                }
                // The cast requires canvas to be a BRTCAdaptCanvas. Any other BRTCVideoView type
                // throws ClassCastException on the handler thread.
                stream.renderCanvas(((BRTCAdaptCanvas)canvas).getCanvas(),new VloudRTC.FirstRenderListener(new VloudRTC.RenderCallback() {
                    @Override
                    public void onFrameSize(int width, int height) {
                        rtc.eventHandler.onFirstVideoFrame(userId,streamType,width,height);
                    }
                }));
            }
        });
    }
}
