/*
 * The setters that change size request a new layout, and the setter that changes only the
 * drawables invalidates. The banner drives the view through the IIndicator calls, setPageSize and
 * onPageSelected. The measured width is built from the counts and sizes alone, and drawing lays
 * out the slots left to right, each centred vertically.
 */
package com.dranevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zhpan.indicator.base.IIndicator;

/**
 * A banner indicator that draws one drawable a page in a row: the checked drawable (at its own
 * size) for the page shown, the normal one for the others, a gap between them.
 */
public class DrawableIndicator extends View implements IIndicator {
    private Drawable normal;
    private Drawable checked;
    private int normalWidth;
    private int normalHeight;
    private int checkedWidth;
    private int checkedHeight;
    /**
     * Pixels between two slots. There is no gap after the last slot.
     */
    private int gap;
    private int pageSize;
    private int current;

    public DrawableIndicator(Context context) {
        super(context);
    }

    public DrawableIndicator setIndicatorGap(int gap) {
        this.gap = gap;
        requestLayout();
        return this;
    }

    public DrawableIndicator setIndicatorDrawable(int normalRes, int checkedRes) {
        normal = getContext().getDrawable(normalRes);
        checked = getContext().getDrawable(checkedRes);
        invalidate();
        return this;
    }

    public DrawableIndicator setIndicatorSize(int normalWidth, int normalHeight, int checkedWidth, int checkedHeight) {
        this.normalWidth = normalWidth;
        this.normalHeight = normalHeight;
        this.checkedWidth = checkedWidth;
        this.checkedHeight = checkedHeight;
        requestLayout();
        return this;
    }

    @Override
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        requestLayout();
    }

    @Override
    public void onPageSelected(int position) {
        // A position outside 0 to pageSize-1 leaves every slot drawn as normal.
        current = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. For example, 3 pages with normalWidth 10, gap 5 and
        // checkedWidth 20 give 2*(10+5)+20=50. The height is the taller of the two sizes.
        int width = pageSize == 0 ? 0 : (pageSize - 1) * (normalWidth + gap) + checkedWidth;
        setMeasuredDimension(width, Math.max(normalHeight, checkedHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int left = 0;
        for (int i = 0; i < pageSize; i++) {
            boolean on = i == current;
            Drawable drawable = on ? checked : normal;
            int w = on ? checkedWidth : normalWidth;
            int h = on ? checkedHeight : normalHeight;
            // A missing drawable still advances left, so the other slots keep their places.
            if (drawable != null) {
                // This centres each drawable in the view's height, so a shorter normal dot sits in
                // the middle of a taller checked one.
                int top = (height - h) / 2;
                drawable.setBounds(left, top, left + w, top + h);
                drawable.draw(canvas);
            }
            left += w + gap;
        }
    }
}
