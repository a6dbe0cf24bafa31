/*
 * Immutable pair of reconnect settings that native code reads through the two getters. The values
 * are stored unchecked, so zero or negative counts and intervals pass through as given.
 */
package org.jaltavia.webrtc.sdk.bean;

import com.baijiayun.CalledByNative;

/** How the engine reconnects (VloudClient.setReconnectConfig): reConnect gives up after retryTimes. */
public class VloudConnectConfig {
    private final int retryTimes;
    private final int retryIntervalMs;

    public VloudConnectConfig(int retryTimes, int retryIntervalMs) {
        this.retryTimes = retryTimes;
        this.retryIntervalMs = retryIntervalMs;
    }

    @CalledByNative
    public int getRetryTimes() {
        return retryTimes;
    }

    @CalledByNative
    public int getRetryIntervalMs() {
        return retryIntervalMs;
    }
}
