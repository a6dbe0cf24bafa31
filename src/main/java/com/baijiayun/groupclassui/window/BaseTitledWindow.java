/*
 * Builds a window from a shared titled layout and gives it three size states driven by the
 * title-bar icons. Full screen saves the parent and layout params, asks the full-screen layer by
 * event to take the view, and on the second tap reinserts it where it was; maximize saves the
 * margin params and fills the parent; dragging the corner icon resizes freely, with a floor of
 * four times the icon's size. onCreateView runs inside the superclass constructor, so the view
 * fields are already set when this constructor wires the listeners.
 */
package com.baijiayun.groupclassui.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiayun.groupclassui.R;
import com.baijiayun.groupclassui.global.EventKey;

/**
 * A window with a title bar (title, maximize, full screen, close) over the subclass's content and
 * footer. Full screen hands the window to the full-screen layer ({@link EventKey#SetFullScreenWindowOn})
 * and, on the second tap, takes it back to the parent it had ({@link EventKey#SetFullScreenWindowOff}).
 */
public abstract class BaseTitledWindow extends InteractiveBaseWindow {
    /**
     * These fields are assigned in onCreateView during super(context); giving them initializers
     * would reset them to null after super returns.
     */
    protected TextView tvTitle;
    protected ImageView ivMaxSync, ivMaxFull, ivClose, ivScale;
    protected RelativeLayout rlContentContainer, rlFooterContainer;
    private ViewGroup parentBeforeFull;
    private ViewGroup.LayoutParams paramsBeforeFull;
    private ViewGroup.MarginLayoutParams paramsBeforeMax;
    private float scaleX, scaleY;

    public BaseTitledWindow(Context context) {
        super(context);
        ivMaxFull.setOnClickListener(v -> switchFullScreen());
        ivMaxSync.setOnClickListener(v -> switchMaximize());
        ivScale.setOnTouchListener(this::onScaleTouch);
    }

    @Override
    protected View onCreateView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.bjy_group_window_titled, null);
        tvTitle = view.findViewById(R.id.window_titled_title);
        ivMaxSync = view.findViewById(R.id.window_titled_max_sync);
        ivMaxFull = view.findViewById(R.id.window_titled_max_full);
        ivClose = view.findViewById(R.id.window_titled_close);
        ivScale = view.findViewById(R.id.window_titled_scale);
        rlContentContainer = view.findViewById(R.id.window_titled_content);
        rlFooterContainer = view.findViewById(R.id.window_titled_footer);
        // Called during super(), before the subclass's own constructor and field initializers have
        // run, so subclass fields are still at their defaults here.
        onCreateContentView(context);
        onCreateFooterView(context);
        return view;
    }

    /** Puts the window's content into {@link #rlContentContainer}. */
    public abstract void onCreateContentView(Context context);

    /** Puts the window's footer into {@link #rlFooterContainer}; none by default. */
    public void onCreateFooterView(Context context) {
    }

    public void title(String title) {
        tvTitle.setText(title);
    }

    public void showClose(boolean show) {
        ivClose.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showScaleIcon(boolean show) {
        ivScale.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isFullScreen() {
        // Full-screen state is just whether a parent was saved.
        return parentBeforeFull != null;
    }

    private void switchFullScreen() {
        // Without a router the event cannot be sent, so nothing is saved and the window stays as
        // it is.
        if (iRouter == null) {
            return;
        }
        if (parentBeforeFull == null) {
            // Saved before the event is sent, since handling it may move the view to another
            // parent.
            parentBeforeFull = getParentViewGroup();
            paramsBeforeFull = view.getLayoutParams();
            ivMaxFull.setSelected(true);
            iRouter.getSubjectByKey(EventKey.SetFullScreenWindowOn).onNext(this);
        } else {
            // The off event goes out before the view is reinserted, so subscribers see it while
            // the view is still in the full-screen container.
            iRouter.getSubjectByKey(EventKey.SetFullScreenWindowOff).onNext(this);
            backFromFullScreen();
        }
    }

    /** Puts the window back into the parent it had before full screen. */
    protected void backFromFullScreen() {
        ViewGroup parent = parentBeforeFull;
        // Cleared first, so isFullScreen is false afterwards even when there is no parent to
        // return to.
        parentBeforeFull = null;
        ivMaxFull.setSelected(false);
        // A view can have only one parent; addView would throw if it were still in the full-screen
        // container.
        if (getParentViewGroup() != null) {
            getParentViewGroup().removeView(view);
        }
        if (parent != null) {
            // With no saved parent the view is left detached.
            parent.addView(view, paramsBeforeFull);
        }
    }

    /** Fills the parent, or takes back the place and size it had. */
    private void switchMaximize() {
        // Maximize needs margins to place the window, so other params leave it unchanged.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (paramsBeforeMax == null) {
            // A copy, because the params object itself is changed next; it keeps the old width,
            // height and margins.
            paramsBeforeMax = new ViewGroup.MarginLayoutParams(params);
            params.setMargins(0, 0, 0, 0);
            scaleTo(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // Only left and top margins come back; right and bottom are set to 0.
            params.setMargins(paramsBeforeMax.leftMargin, paramsBeforeMax.topMargin, 0, 0);
            scaleTo(paramsBeforeMax.width, paramsBeforeMax.height);
            paramsBeforeMax = null;
        }
        // The saved copy exists only while maximized, so the icon is selected exactly then.
        ivMaxSync.setSelected(paramsBeforeMax != null);
    }

    /** Dragging the corner icon resizes the window. */
    @SuppressLint("ClickableViewAccessibility")
    private boolean onScaleTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scaleX = event.getRawX();
            scaleY = event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // The delta is from the previous event, since scaleX and scaleY move on each event; a
            // 400x300 window dragged 10px right and 5px down becomes 410x305.
            int width = view.getWidth() + (int) (event.getRawX() - scaleX);
            int height = view.getHeight() + (int) (event.getRawY() - scaleY);
            scaleX = event.getRawX();
            scaleY = event.getRawY();
            // A 24px icon keeps the window at least 96x96.
            scaleTo(Math.max(width, v.getWidth() * 4), Math.max(height, v.getHeight() * 4));
        }
        // Consumed, so the move and up events keep coming to the icon.
        return true;
    }
}
