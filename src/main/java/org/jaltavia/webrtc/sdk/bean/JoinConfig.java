/*
 * Carries the settings for joining a room as public fields that callers assign directly, and
 * exposes each one through a getter marked CalledByNative so native code can read it. No defaults
 * or checks are applied: ints stay 0, booleans false and objects null until assigned, and each
 * getter returns the field as it stands at the moment of the call.
 */
package org.jaltavia.webrtc.sdk.bean;

import com.baijiayun.CalledByNative;

import androidx.annotation.Nullable;

public class JoinConfig {
    public int audioInterval;
    public int audioLoss;
    /**
     * Boxed so that null can mean not specified, separate from true and false; isCreate hands that
     * null back unchanged.
     */
    public Boolean create;
    public String customInfo;
    public String customToken;
    public String device;
    public int downAudioLoss;
    public int downVideoLoss;
    public String extendInfo;
    /**
     * Read through isSpeedConnect, while the int and String fields use get names.
     */
    public boolean isSpeedConnect;
    public String nickName;
    public String platform;
    public String proxiesInfo;
    public int retryInterval;
    public int retryTimes;
    public String roomId;
    public String roomPassword;
    public long timestampDiff;
    public String userId;
    public String version;
    public int videoFrameRate;
    public int videoInterval;
    public int videoLoss;

    @CalledByNative
    public int getAudioInterval() {
        return this.audioInterval;
    }

    @CalledByNative
    public int getAudioLoss() {
        return this.audioLoss;
    }

    @Nullable
    @CalledByNative
    public String getCustomInfo() {
        return this.customInfo;
    }

    @Nullable
    @CalledByNative
    public String getCustomToken() {
        return this.customToken;
    }

    @Nullable
    @CalledByNative
    public String getDevice() {
        return this.device;
    }

    @CalledByNative
    public int getDownAudioLoss() {
        return this.downAudioLoss;
    }

    @CalledByNative
    public int getDownVideoLoss() {
        return this.downVideoLoss;
    }

    @Nullable
    @CalledByNative
    public String getExtendInfo() {
        return this.extendInfo;
    }

    @Nullable
    @CalledByNative
    public String getNickName() {
        return this.nickName;
    }

    @Nullable
    @CalledByNative
    public String getPlatform() {
        return this.platform;
    }

    @CalledByNative
    public String getProxiesInfo() {
        return this.proxiesInfo;
    }

    @CalledByNative
    public int getRetryInterval() {
        return this.retryInterval;
    }

    @CalledByNative
    public int getRetryTimes() {
        return this.retryTimes;
    }

    @Nullable
    @CalledByNative
    public String getRoomId() {
        return this.roomId;
    }

    @Nullable
    @CalledByNative
    public String getRoomPassword() {
        return this.roomPassword;
    }

    @CalledByNative
    public long getTimestampDiff() {
        return this.timestampDiff;
    }

    @Nullable
    @CalledByNative
    public String getUserId() {
        return this.userId;
    }

    @Nullable
    @CalledByNative
    public String getVersion() {
        return this.version;
    }

    @CalledByNative
    public int getVideoFrameRate() {
        return this.videoFrameRate;
    }

    @CalledByNative
    public int getVideoInterval() {
        return this.videoInterval;
    }

    @CalledByNative
    public int getVideoLoss() {
        return this.videoLoss;
    }

    @Nullable
    @CalledByNative
    public Boolean isCreate() {
        return this.create;
    }

    @CalledByNative
    public boolean isSpeedConnect() {
        return this.isSpeedConnect;
    }
}
