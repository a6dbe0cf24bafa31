package com.baijiayun.liveuibase.widgets.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

/**
 * A drawing popup of the whiteboard toolbar: rows of choices (one chosen per row) over the
 * theme's window background, with a row of colours; shown above its anchor, or beside it on a pad.
 */
public abstract class BaseDrawSettingWindow extends PopupWindow {
    /** The colours offered, ARGB. */
    static final int[] COLORS = {0xFF000000, 0xFFFFFFFF, 0xFFFF4D4F, 0xFFFFC53D, 0xFF52C41A, 0xFF1795FF};

    protected final Context context;
    protected final LinearLayout container;
    private int directionMode;

    protected BaseDrawSettingWindow(Context context) {
        super(context);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtils.dip2px(context, 8);
        container.setPadding(padding, padding, padding, padding);
        container.setBackground(ThemeDataUtil.getCommonWindowBg(context));
        setContentView(container);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** 0 (default): above the anchor; 1: to the right of it, tops aligned (a pad's side toolbar). */
    public void setDirectionMode(int directionMode) {
        this.directionMode = directionMode;
    }

    /** A new row, added at the end. */
    protected LinearLayout addRow(@IdRes int id) {
        LinearLayout row = new LinearLayout(context);
        row.setId(id);
        row.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(row);
        return row;
    }

    /** Adds a choice to the row; a click chooses it and runs onChoose. */
    protected View addItem(LinearLayout row, View item, View.OnClickListener onChoose) {
        int size = DisplayUtils.dip2px(context, 28);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(item instanceof TextView ? ViewGroup.LayoutParams.WRAP_CONTENT : size, size);
        lp.setMargins(4, 4, 4, 4);
        row.addView(item, lp);
        item.setOnClickListener(v -> {
            choose(row, v);
            onChoose.onClick(v);
        });
        choose(row, row.getChildAt(0));
        return item;
    }

    /** Marks chosen as the row's choice: full opacity and selected; the others dimmed. */
    protected static void choose(ViewGroup row, View chosen) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            child.setSelected(child == chosen);
            child.setAlpha(child == chosen ? 1f : 0.4f);
        }
    }

    /** A text choice in the theme's main text colour. */
    protected TextView textItem(CharSequence text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color));
        tv.setPadding(8, 0, 8, 0);
        return tv;
    }

    /** The row of colours; a pick goes to {@link #onChangeColor}. */
    protected void addColorRow() {
        LinearLayout row = addRow(R.id.uibase_draw_color_row);
        for (int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackground(new DrawableBuilder().oval().solidColor(color).strokeColor(0xFF9E9E9E).strokeWidth(1).build());
            addItem(row, swatch, v -> onChangeColor(new ColorSelectData(color)));
        }
    }

    public void show(View anchor) {
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        if (directionMode == 1) {
            showAsDropDown(anchor, anchor.getWidth(), -anchor.getHeight());
        } else {
            showAsDropDown(anchor, 0, -anchor.getHeight() - container.getMeasuredHeight());
        }
    }

    public abstract void onChangeColor(ColorSelectData colorSelectData);
}
