package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.drawable.DrawableBuilder;

/**
 * Colours and backgrounds from the room's theme ({@code base_theme_*} attributes).
 */
public class ThemeDataUtil {

    /**
     * The colour the context's theme gives the attribute; a theme without it falls back to
     * {@code BJYBaseLiveTheme}'s value.
     */
    public static int getColorFromThemeConfigByAttrId(Context context, int attrId) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attrId});
        if (!array.hasValue(0)) {
            array.recycle();
            array = context.obtainStyledAttributes(R.style.BJYBaseLiveTheme, new int[]{attrId});
        }
        int color = array.getColor(0, Color.TRANSPARENT);
        array.recycle();
        return color;
    }

    /** A window's background: the theme's window colour with 8 dp round corners. */
    public static Drawable getCommonWindowBg(Context context) {
        return new DrawableBuilder()
                .rectangle()
                .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadius(DisplayUtils.dip2px(context, 8))
                .build();
    }

    /** The colour of a colour resource. */
    public static int getColorFromThemeConfigByColorId(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /** A sheet's background: the theme's window colour with 16 dp round top corners. */
    public static Drawable getBiggerHalfCornerWindowBg(Context context) {
        return getBiggerHalfCornerWindowBg(context, false);
    }

    /**
     * A sheet's background with 16 dp round corners: the top ones, or in landscape (a sheet from
     * the right) the left ones.
     */
    public static Drawable getBiggerHalfCornerWindowBg(Context context, boolean isLandscape) {
        int radius = DisplayUtils.dip2px(context, 16);
        return new DrawableBuilder()
                .rectangle()
                .solidColor(getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_bg_color))
                .cornerRadii(radius, isLandscape ? 0 : radius, 0, isLandscape ? radius : 0)
                .build();
    }

    /** Text colours of a tab: white when selected, else the window's main text colour. */
    public static ColorStateList getColorSelectWhite2MainText(Context context) {
        return new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.WHITE, getColorFromThemeConfigByAttrId(context, R.attr.base_theme_window_main_text_color)});
    }
}
