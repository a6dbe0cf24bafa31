package com.baijiayun.livecore.utils;

import android.content.Context;

/**
 * Screen sizes and unit conversion.
 */
public class DisplayUtils {
    /** Dips to pixels, rounded. */
    public static int dip2px(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
