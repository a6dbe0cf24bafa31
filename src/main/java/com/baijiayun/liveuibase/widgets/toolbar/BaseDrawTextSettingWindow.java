package com.baijiayun.liveuibase.widgets.toolbar;

import android.content.Context;
import android.widget.LinearLayout;

import com.baijiayun.liveuibase.R;

/**
 * The text tool's popup: colours and text sizes; a size pick goes to {@link #onChangeTextSize}.
 */
public abstract class BaseDrawTextSettingWindow extends BaseDrawSettingWindow {
    /** Text sizes offered, in pixels of the whiteboard. */
    static final int[] TEXT_SIZES = {12, 16, 20, 24};

    public BaseDrawTextSettingWindow(Context context) {
        super(context);
        addColorRow();
        LinearLayout row = addRow(R.id.uibase_draw_text_size_row);
        for (int size : TEXT_SIZES) {
            addItem(row, textItem(String.valueOf(size)), v -> onChangeTextSize(size));
        }
    }

    public abstract void onChangeTextSize(int textSize);
}
