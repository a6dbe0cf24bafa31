/*
 * Gets the router from the hosting activity when the context is a RouterListener, registers the
 * window for room status there and unregisters it in onDestroy. Its touch listener tells a tap
 * from a drag by the touch slop: past the slop the view follows the finger, clamped to the parent,
 * and keeps its place in its margins; an up with no drag is a single tap. scaleTo sets the size
 * through layout params. With any other context iRouter stays null and no status is received.
 */
package com.baijiayun.groupclassui.window;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baijiayun.groupclassui.global.IRouter;
import com.baijiayun.groupclassui.global.RouterListener;
import com.baijiayun.liveuibase.base.BaseWindow;

/**
 * A window of the group-class room. Its context, the room activity, gives it {@link #iRouter} and
 * the room status. While it allows touch it can be dragged inside its parent (told through the
 * reposition listener) and tapped (told through the single-tap listener).
 */
public abstract class InteractiveBaseWindow extends BaseWindow implements IRoomStatusListener {
    /**
     * Null when the context is not a RouterListener, which is why subclasses check it before
     * sending events.
     */
    protected IRouter iRouter;
    private OnSingleTapListener onSingleTapListener;
    private OnWindowRepositionListener onWindowRepositionListener;
    private float downX, downY;
    private boolean dragging;

    public InteractiveBaseWindow(Context context) {
        super(context);
        if (context instanceof RouterListener) {
            iRouter = ((RouterListener) context).getRouter();
            ((RouterListener) context).addRoomStatusListener(this);
        }
        view.setOnTouchListener(this::onTouch);
    }

    private boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event to the view's other handling.
        if (!allowTouch) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                // Until the drag starts, downX and downY stay at the down point, so the slop is
                // measured from there; with an 8px slop a 5px move is ignored and a 9px move
                // starts the drag and moves the window the whole 9px.
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(context).getScaledTouchSlop()) {
                    break;
                }
                dragging = true;
                // Once dragging, the reference follows each event, so each move applies only the
                // new delta.
                downX = event.getRawX();
                downY = event.getRawY();
                moveBy(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
                // An up that ends a drag is not a tap.
                if (!dragging && onSingleTapListener != null) {
                    onSingleTapListener.onSingleTap(event);
                }
                break;
            default:
                break;
        }
        // Consumed so the later move and up events of the gesture arrive here.
        return true;
    }

    /** Moves the window by (dx, dy) inside its parent and keeps the place in its margins. */
    private void moveBy(int dx, int dy) {
        ViewGroup parent = getParentViewGroup();
        if (parent == null) {
            return;
        }
        // Clamped to the parent: with the left edge at 10 a dx of -30 becomes -10 and the window
        // stops at 0; the right and bottom edges work the same way.
        dx = Math.max(-view.getLeft(), Math.min(dx, parent.getWidth() - view.getRight()));
        dy = Math.max(-view.getTop(), Math.min(dy, parent.getHeight() - view.getBottom()));
        view.offsetLeftAndRight(dx);
        view.offsetTopAndBottom(dy);
        // The offsets alone are undone by the next layout pass, which places the view from its
        // params; writing the margins keeps the new place.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.leftMargin = view.getLeft();
            params.topMargin = view.getTop();
        }
        if (onWindowRepositionListener != null) {
            // The listener gets the position after clamping.
            onWindowRepositionListener.onWindowMove(view.getLeft(), view.getTop());
        }
    }

    /** Gives the window this size and tells the reposition listener. */
    public void scaleTo(int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // With no params the view is not in a layout yet, so only the listener is told.
        if (params != null) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
        if (onWindowRepositionListener != null) {
            onWindowRepositionListener.OnWindowScale(width, height);
        }
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        this.onSingleTapListener = listener;
    }

    public void setOnWindowRepositionListener(OnWindowRepositionListener listener) {
        this.onWindowRepositionListener = listener;
    }

    /** What the window shows (a document, a page...); its class name unless a subclass says. */
    public String getId() {
        // Two windows of the same class share this id unless a subclass overrides it.
        return getClass().getSimpleName();
    }

    @Override
    public boolean onRoomStatusChange(boolean isActive) {
        // The default does nothing and reports the change as handled.
        return true;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in the constructor, so the activity no longer calls a
        // destroyed window.
        if (context instanceof RouterListener) {
            ((RouterListener) context).removeRoomStatusListener(this);
        }
        super.onDestroy();
    }

    public interface OnSingleTapListener {
        void onSingleTap(MotionEvent event);
    }
}
