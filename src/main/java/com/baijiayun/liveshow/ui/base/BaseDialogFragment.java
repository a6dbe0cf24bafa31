package com.baijiayun.liveshow.ui.base;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

/**
 * A dialog of the live-show room: liveuibase's room dialog, whose title bar and window background
 * can be dropped and whose content background can be set.
 */
public abstract class BaseDialogFragment extends com.baijiayun.liveuibase.base.BaseDialogFragment {

    /** No title bar and a transparent window: the layout draws all of the dialog. */
    protected void hideBackground() {
        hideTitleBar();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    protected void contentBackgroundColor(int color) {
        View root = getView();
        if (root != null) {
            root.setBackgroundColor(color);
        }
    }
}
