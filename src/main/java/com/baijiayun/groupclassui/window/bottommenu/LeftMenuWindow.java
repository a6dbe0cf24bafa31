package com.baijiayun.groupclassui.window.bottommenu;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The menu of a one-to-one room: the menu bar's buttons in a column at the left.
 */
public class LeftMenuWindow extends BottomMenuWindow {

    public LeftMenuWindow(Context context) {
        super(context);
    }

    @Override
    protected int getOrientation() {
        return LinearLayout.VERTICAL;
    }
}
