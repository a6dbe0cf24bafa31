package com.baijiayun.liveuibase.utils.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Builds a shape ({@link GradientDrawable}): rectangle by default, fill, stroke and corners.
 */
public final class DrawableBuilder {

    private int shape = GradientDrawable.RECTANGLE;
    private int solidColor;
    private int strokeColor;
    private int strokeWidth;
    private int cornerRadius;
    /** Per-corner radii (top-left, top-right, bottom-right, bottom-left); when set, cornerRadius is unused. */
    private float[] cornerRadii;

    public DrawableBuilder rectangle() {
        shape = GradientDrawable.RECTANGLE;
        return this;
    }

    public DrawableBuilder oval() {
        shape = GradientDrawable.OVAL;
        return this;
    }

    public DrawableBuilder solidColor(int color) {
        solidColor = color;
        return this;
    }

    public DrawableBuilder strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    /** Stroke width in pixels; 0 draws no stroke. */
    public DrawableBuilder strokeWidth(int width) {
        strokeWidth = width;
        return this;
    }

    /** One radius in pixels for all four corners. */
    public DrawableBuilder cornerRadius(int radius) {
        cornerRadius = radius;
        cornerRadii = null;
        return this;
    }

    /** Radii in pixels, clockwise from the top-left corner. */
    public DrawableBuilder cornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        cornerRadii = new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft};
        return this;
    }

    public Drawable build() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(solidColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        if (cornerRadii != null) {
            drawable.setCornerRadii(cornerRadii);
        } else {
            drawable.setCornerRadius(cornerRadius);
        }
        return drawable;
    }
}
