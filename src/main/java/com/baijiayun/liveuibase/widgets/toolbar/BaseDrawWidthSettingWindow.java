package com.baijiayun.liveuibase.widgets.toolbar;

import android.content.Context;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

/**
 * The pen's popup: colours and stroke widths; with showMarker also a marker switch (pen or
 * marker). Each pick of a width or of the switch goes to {@link #onChangeWidth}.
 */
public abstract class BaseDrawWidthSettingWindow extends BaseDrawSettingWindow {
    /** Widths offered, in pixels of the whiteboard. */
    static final int[] WIDTHS = {2, 4, 6, 8};

    private int width = WIDTHS[0];
    private boolean isMarker;

    public BaseDrawWidthSettingWindow(boolean showMarker, Context context) {
        super(context);
        addColorRow();
        LinearLayout row = addRow(R.id.uibase_draw_width_row);
        for (int w : WIDTHS) {
            View dot = new View(context);
            // a dot of (4 + 2 * width) dp, centred in the 28 dp item
            dot.setBackground(new InsetDrawable(new DrawableBuilder().oval().solidColor(0xFF9E9E9E).build(),
                    DisplayUtils.dip2px(context, 12 - w)));
            addItem(row, dot, v -> {
                width = w;
                onChangeWidth(new WidthSelectData(width, isMarker));
            });
        }
        if (showMarker) {
            LinearLayout markerRow = addRow(R.id.uibase_draw_marker_row);
            addItem(markerRow, textItem(context.getString(R.string.uibase_draw_pen)), v -> {
                isMarker = false;
                onChangeWidth(new WidthSelectData(width, false));
            });
            addItem(markerRow, textItem(context.getString(R.string.uibase_draw_marker)), v -> {
                isMarker = true;
                onChangeWidth(new WidthSelectData(width, true));
            });
        }
    }

    public abstract void onChangeWidth(WidthSelectData widthSelectData);
}
