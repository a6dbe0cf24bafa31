package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Unit conversions and screen kinds by the context's display metrics.
 */
public class DisplayUtils {

    /** The screen is longer than 16:9 (long side over short side). */
    public static boolean isAspectRatioLarge(Context context) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels) * 9 > Math.min(dm.widthPixels, dm.heightPixels) * 16;
    }

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    /** sp to pixels (follows the user's font scale), rounded to the nearest pixel. */
    public static int sp2px(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Pixels to dp, rounded to the nearest dp. */
    public static int px2dip(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** A tablet: the screen's smallest width is 600 dp or more. */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The status bar's height: the top of the window's visible frame. */
    public static int getStatusBarHeight(android.app.Activity activity) {
        android.graphics.Rect frame = new android.graphics.Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The size {width, height} a view not yet laid out wants, measured without limits. */
    public static int[] getUnDisplayViewSize(android.view.View view) {
        int spec = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }
}
