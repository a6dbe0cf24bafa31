package org.jaltavia.sdk;

import android.content.Context;
import android.view.View;

import com.baijiayun.RendererCommon;
import com.baijiayun.SurfaceViewRenderer;

/** A view that shows a stream: its renderer takes the frames, in a fill mode and a rotation. */
public class BRTCVideoView {
    private final SurfaceViewRenderer renderer;

    public BRTCVideoView(Context context) {
        renderer = new SurfaceViewRenderer(context);
    }

    /** The renderer view (a VideoSink). */
    public View getView() {
        return renderer;
    }

    public void setRenderMode(BRTCDef.BRTCVideoFillMode mode) {
        renderer.setScalingType(mode == BRTCDef.BRTCVideoFillMode.BRTCVideoFillMode_Fit
                ? RendererCommon.ScalingType.SCALE_ASPECT_FIT : RendererCommon.ScalingType.SCALE_ASPECT_FILL);
    }

    /** Turns the shown picture by rotation degrees (0, 90, 180, 270). */
    public void setRenderRotation(int rotation) {
        renderer.setRotation(rotation);
    }
}
