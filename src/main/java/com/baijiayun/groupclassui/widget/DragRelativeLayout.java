package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A layout the user drags around inside a given area (from 0, 0 to the width and height set by
 * {@link #setDragParam}); a drag starts once the finger moves past the touch slop, so taps still
 * reach the children.
 */
public class DragRelativeLayout extends RelativeLayout {
    private OnUpdateLayoutParamsListener listener;
    private int areaWidth, areaHeight;
    private float lastX, lastY;
    private boolean dragging;

    public DragRelativeLayout(Context context) {
        super(context);
    }

    public void setDragParam(int areaWidth, int areaHeight) {
        this.areaWidth = areaWidth;
        this.areaHeight = areaHeight;
    }

    public void setOnUpdateLayoutParamsListener(OnUpdateLayoutParamsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                dragging = false;
                if (listener != null) {
                    listener.onActionDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = Math.hypot(ev.getRawX() - lastX, ev.getRawY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            int dx = (int) (event.getRawX() - lastX);
            int dy = (int) (event.getRawY() - lastY);
            lastX = event.getRawX();
            lastY = event.getRawY();
            dx = Math.max(-getLeft(), Math.min(dx, areaWidth - getRight()));
            dy = Math.max(-getTop(), Math.min(dy, areaHeight - getBottom()));
            offsetLeftAndRight(dx);
            offsetTopAndBottom(dy);
            if (getLayoutParams() instanceof MarginLayoutParams) {
                ((MarginLayoutParams) getLayoutParams()).leftMargin = getLeft();
                ((MarginLayoutParams) getLayoutParams()).topMargin = getTop();
            }
            if (listener != null) {
                listener.onUpdateLayoutParams(getLeft(), getTop(), getRight(), getBottom());
            }
        }
        return true;
    }

    /** Told when a touch comes down on the layout and each time a drag moves it. */
    public interface OnUpdateLayoutParamsListener {
        void onUpdateLayoutParams(int viewL, int viewT, int viewR, int viewB);

        void onActionDown();
    }
}
