package com.baijiayun.livecore.wrapper.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.baijiayun.livecore.context.LPConstants;

/**
 * The view a stream plays in. Decoding is a stand-in at the device line: while a stream plays,
 * the picture is a solid colour (from the stream's name) with the name on it, placed as the aspect
 * ratio says within the view; with no stream, only the background shows.
 */
public class LPVideoView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF picture = new RectF();
    private String streamName;
    private int streamWidth;
    private int streamHeight;
    private boolean mixedStream;
    private LPConstants.LPAspectRatio aspectRatio = LPConstants.LPAspectRatio.Fit;
    private LPConstants.LPAspectRatio mixModeAspectRatio = LPConstants.LPAspectRatio.Fit;
    private int waterMarkVisibility = VISIBLE;

    public LPVideoView(Context context) {
        this(context, null);
    }

    public LPVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    /** Fit shows the whole picture inside the view; Fill covers the view with it. */
    public void setAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        invalidate();
    }

    /** The aspect ratio used instead while the mixed stream plays. */
    public void setMixModeAspectRatio(LPConstants.LPAspectRatio aspectRatio) {
        this.mixModeAspectRatio = aspectRatio;
        invalidate();
    }

    /** A plain view has no surface of its own: it draws in view order, so there is nothing to move. */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    /** VISIBLE puts the watermark mark in the picture's top-right corner. */
    public void setWaterMarkVisibility(int visibility) {
        waterMarkVisibility = visibility;
        invalidate();
    }

    /** Shows a playing stream of the given picture size (0 when unknown) under its name. */
    public void showStream(String name, int width, int height, boolean mixed) {
        streamName = name == null ? "" : name;
        streamWidth = width;
        streamHeight = height;
        mixedStream = mixed;
        invalidate();
    }

    /** Takes the stream off: only the background shows. */
    public void clearStream() {
        streamName = null;
        invalidate();
    }

    /** The name of the stream on show, or null. */
    public String getStreamName() {
        return streamName;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (streamName == null) return;
        float w = getWidth(), h = getHeight();
        LPConstants.LPAspectRatio ratio = mixedStream ? mixModeAspectRatio : aspectRatio;
        if (ratio == LPConstants.LPAspectRatio.Fit && streamWidth > 0 && streamHeight > 0) {
            float scale = Math.min(w / streamWidth, h / streamHeight);
            float pw = streamWidth * scale, ph = streamHeight * scale;
            picture.set((w - pw) / 2, (h - ph) / 2, (w + pw) / 2, (h + ph) / 2);
        } else {
            picture.set(0, 0, w, h);
        }
        paint.setColor(Color.HSVToColor(new float[]{(streamName.hashCode() & 0x7fffffff) % 360, 0.4f, 0.5f}));
        canvas.drawRect(picture, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(streamName, picture.centerX(), picture.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
        if (waterMarkVisibility == VISIBLE) {
            float side = Math.min(picture.width(), picture.height()) / 8;
            paint.setColor(0x66FFFFFF);
            canvas.drawRect(picture.right - 2 * side, picture.top + side, picture.right - side, picture.top + 2 * side, paint);
        }
    }
}
