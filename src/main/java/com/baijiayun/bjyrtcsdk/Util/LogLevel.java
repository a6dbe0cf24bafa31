package com.baijiayun.bjyrtcsdk.Util;

/**
 * Log levels of LogUtil; val is android.util.Log's priority of the same name.
 */
public enum LogLevel {
    VERBOSE(2), DEBUG(3), INFO(4), WARN(5), ERROR(6);

    public final int val;

    LogLevel(int val) {
        this.val = val;
    }
}
