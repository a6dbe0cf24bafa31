/*
 * A small rounded popup that shows "+count", sends taps on its whole content to an optional
 * listener, and opens beside an anchor view. The constructor inflates the layout, gives it a
 * bordered rounded background, hands it to createView, and caches the view's measured size. show
 * makes the popup focusable and closable by outside touches, offsets it from the anchor's width,
 * and displays it.
 */
package com.baijiayun.liveuibase.toolbox.bonuspoints;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.BaseUIUtils;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.utils.ThemeDataUtil;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;
import com.baijiayun.liveuibase.widgets.popupwindow.BaseAutoArrangePopupWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 增加积分弹窗
 **/
@SuppressLint("SetTextI18n")
public final class BonusPointsPopupWindow extends BaseAutoArrangePopupWindow {

    private int selfWidth;
    private int selfHeight;
    /**
     * Fixed at construction and used only for the "+count" label.
     */
    private final int count;
    @Nullable
    private View.OnClickListener clickListener;

    public BonusPointsPopupWindow(@NotNull Context context, int count) {
        super(context);
        this.count = count;
        setDirectionMode(1);
        View view = View.inflate(context, R.layout.uibase_layout_bonus_points_popup, null);
        view.setBackground(new DrawableBuilder()
                .cornerRadius(DisplayUtils.dip2px(context, 8))
                .strokeColor(ContextCompat.getColor(context, R.color.base_bg_stroke_10))
                .strokeWidth(1)
                .solidColor(ThemeDataUtil.getColorFromThemeConfigByAttrId(
                        context,
                        R.attr.base_theme_brand_container_color))
                .build());
        ((TextView) view.findViewById(R.id.bonus_points_add_tv)).setText("+" + count);
        // The listener field is read at tap time, so setClickListener works whether it is called
        // before or after the popup is shown.
        view.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        });
        BaseUIUtils.setRoundCorner(view, DisplayUtils.dip2px(context, 8));
        createView(view, false);
        // The size is read right after createView so that it holds the measured content size; the
        // setters can override it afterwards.
        selfWidth = view.getMeasuredWidth();
        selfHeight = view.getMeasuredHeight();
    }

    public final void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setSelfWidth(int selfWidth) {
        this.selfWidth = selfWidth;
    }

    public final void setSelfHeight(int selfHeight) {
        this.selfHeight = selfHeight;
    }

    public final int getSelfWidth() {
        return selfWidth;
    }

    public final int getSelfHeight() {
        return selfHeight;
    }

    public final int getCount() {
        return count;
    }

    @Override
    public void initViewDataHashMap() {

    }

    @Nullable
    public final View.OnClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public void show(@NotNull View anchor) {
        setFocusable(true);
        setOutsideTouchable(true);
        // The x offset is half the anchor width converted by px2dip, minus 60; y is -10. For
        // example, a 240 px anchor at density 2 gives 120 px, which is 60, so x becomes 0.
        initCustomOffset(DisplayUtils.px2dip(context, anchor.getWidth() * 0.5f) - 60, -10);
        showWithViewOfDirection(anchor, 1);
    }
}
