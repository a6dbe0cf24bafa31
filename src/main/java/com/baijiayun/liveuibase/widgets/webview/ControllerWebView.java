/*
 * Stacks a full-size WebView under a close icon pinned to the top end corner, and hands a tap on
 * that icon to the listener set last; with no listener set, the tap does nothing.
 */
package com.baijiayun.liveuibase.widgets.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A web view with a close control in its corner; the close goes to the {@link OnOptListener}. */
public class ControllerWebView extends FrameLayout {
    private OnOptListener onOptListener;

    public ControllerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new WebView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView close = new ImageView(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(v -> {
            if (onOptListener != null) onOptListener.onClose();
        });
        // Added after the web view so the icon draws above it; with only Gravity.END given,
        // FrameLayout places it at the top.
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
    }

    public void setOnOptListener(OnOptListener onOptListener) {
        this.onOptListener = onOptListener;
    }

    public interface OnOptListener {
        void onClose();
    }
}
