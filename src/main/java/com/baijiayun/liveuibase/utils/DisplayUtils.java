package com.baijiayun.liveuibase.utils;

import android.content.Context;
import android.content.res.Configuration;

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

    /** True when the screen is taller than wide. */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
