/*
 * Writes debug lines under the caller's own tag, and errors under the fixed core tag, through
 * android.util.Log.
 */
package com.baijiayun.livecore.utils;

import android.util.Log;

/**
 * The core's log, on android.util.Log.
 */
public class LPLogger {
    private static final String TAG = "livecore";

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
