package com.baijiayun;

/** Settings of the player SDK. */
public class BJYPlayerSDK {

    /** In develop mode the shared HTTP clients log headers. */
    public static boolean IS_DEVELOP_MODE = false;

    /** The setting (system property) that names the video service's base address. */
    public static final String VIDEO_HOST_PROPERTY = "videoplayer.host";

    /** The video service's base address, from the setting; null when it is not set. */
    public static String getVideoHost() {
        String host = System.getProperty(VIDEO_HOST_PROPERTY);
        if (host == null || host.isEmpty()) {
            return null;
        }
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
