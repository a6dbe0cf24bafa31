package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** A screen of the player UI that holds its controller components. */
public class ComponentContainer extends FrameLayout {
    public ComponentContainer(Context context) {
        super(context);
    }
}
