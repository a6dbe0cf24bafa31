package com.baijiayun.liveuibase.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * A backdrop over the views behind it: it draws its overlay colour. The blur of what is behind is
 * not rebuilt; the radius is kept for it.
 */
public class GaussianBlurView extends View {
    private int overlayColor;
    private int blurRadius;

    public GaussianBlurView(Context context) {
        super(context);
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(overlayColor);
    }
}
