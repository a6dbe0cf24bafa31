/**
 * Stand-in for the RTC engine's WebRTC fork (not served): a video renderer view. Frames carry no
 * pixels here, so it draws the frame's area (fitted or filled into the view) and its size. Frames
 * that come before init are dropped.
 */
package com.baijiayun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class SurfaceViewRenderer extends View implements VideoSink {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private EglBase.Context eglContext;
    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    private volatile int frameWidth;
    private volatile int frameHeight;
    private volatile int frameCount;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext) {
        eglContext = sharedContext;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
        postInvalidate();
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (eglContext == null) {
            return;
        }
        frameWidth = frame.getRotatedWidth();
        frameHeight = frame.getRotatedHeight();
        frameCount++;
        postInvalidate();
    }

    /** Frames drawn since init. */
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        if (frameCount == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float sx = (float) getWidth() / frameWidth;
        float sy = (float) getHeight() / frameHeight;
        float scale = scalingType == RendererCommon.ScalingType.SCALE_ASPECT_FIT ? Math.min(sx, sy) : Math.max(sx, sy);
        float w = frameWidth * scale;
        float h = frameHeight * scale;
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        paint.setColor(Color.rgb(40, 90, 160));
        canvas.drawRect(left, top, left + w, top + h, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12, getHeight() / 10f));
        canvas.drawText(frameWidth + "x" + frameHeight, left + 8, top + h / 2, paint);
    }
}
