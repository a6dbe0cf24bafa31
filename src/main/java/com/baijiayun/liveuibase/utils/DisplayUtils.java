package com.baijiayun.liveuibase.utils;

import android.content.Context;

/**
 * Unit conversions by the context's display metrics.
 */
public class DisplayUtils {

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    /** sp to pixels (follows the user's font scale), rounded to the nearest pixel. */
    public static int sp2px(Context context, float sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** A pad: the smallest screen width is 600 dp or more. */
    public static boolean isPad(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
