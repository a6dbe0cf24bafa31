package com.baijiayun.bjyrtcsdk.Util;

import android.util.Log;

/**
 * Log levels of LogUtil; val is android.util.Log's priority of the same name.
 */
public enum LogLevel {
    VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

    public final int val;

    LogLevel(int val) {
        this.val = val;
    }
}
