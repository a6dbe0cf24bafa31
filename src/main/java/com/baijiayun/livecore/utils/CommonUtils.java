package com.baijiayun.livecore.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Small helpers for text, views and the app process.
 */
public class CommonUtils {
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    /**
     * Masks an 11-digit mobile number as 138****1234; any other name comes back unchanged,
     * null as "".
     */
    public static String getEncodePhoneNumber(String name) {
        if (name == null) return "";
        if (!MOBILE.matcher(name).matches()) return name;
        return name.substring(0, 3) + "****" + name.substring(7);
    }

    /** URL-encodes the text as UTF-8; null as "". */
    public static String encodeUTF8(String text) {
        if (text == null) return "";
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes the view out of its parent, if it has one. */
    public static void removeSelfFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Whether this app's process is in the foreground. */
    public static boolean isAppForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) return false;
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
