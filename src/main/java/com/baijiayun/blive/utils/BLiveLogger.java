package com.baijiayun.blive.utils;

import android.util.Log;

/** Debug log of the blive clients; off unless enable is set. */
public class BLiveLogger {
    public static boolean enable;

    public static void d(String tag, String msg) {
        if (enable) {
            Log.d(tag, msg);
        }
    }
}
