/*
 * Hosts a single full-screen layer that fills this FrameLayout, and forwards toolbar and
 * layout-listener calls to that layer. Every constructor ends in init, either directly or through
 * chaining, so the layer exists before any public method is called.
 */
package com.baijiayun.groupclassui.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baijiayun.groupclassui.layer.FullScreenLayer;
import com.baijiayun.groupclassui.widget.DragRelativeLayout;
import com.baijiayun.groupclassui.window.toolbar.ToolbarWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class FullScreenContainer extends FrameLayout {
    private FullScreenLayer mFullScreenLayer;

    public FullScreenContainer(@NonNull Context context) {
        this(context, null);
    }

    public FullScreenContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = 21)
    public FullScreenContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The layer is added with MATCH_PARENT in both directions, so it always covers the whole
     * container.
     */
    private void init() {
        mFullScreenLayer = new FullScreenLayer(getContext());
        addView(mFullScreenLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes the toolbar window that the layer itself provides and adds that window's view back
     * into the same layer. The null check guards only the layer, not the returned window.
     */
    public void addToolbarWindow() {
        if (mFullScreenLayer != null) {
            mFullScreenLayer.addView(getToolBarVindow().getView());
        }
    }

    /**
     * Returns null only when the layer is missing; otherwise the layer supplies the window.
     */
    public ToolbarWindow getToolBarVindow() {
        if (mFullScreenLayer == null) {
            return null;
        }
        return mFullScreenLayer.getToolBarWindow();
    }

    /**
     * When there is no layer, the listener is dropped without any error.
     */
    public void setOnUpdateLayoutParamsListener(DragRelativeLayout.OnUpdateLayoutParamsListener listener) {
        if (mFullScreenLayer == null) {
            return;
        }
        mFullScreenLayer.setOnUpdateLayoutParamsListener(listener);
    }
}
