package org.jaltavia.webrtc.sdk;

import com.baijiayun.CalledByNative;

/** A device (camera, microphone, screen) a client announces to the room with AddDevice. */
public class VloudDevice {
    private final String deviceId;
    private final String type;
    private final String name;

    public VloudDevice(String deviceId, String type, String name) {
        this.deviceId = deviceId;
        this.type = type;
        this.name = name;
    }

    @CalledByNative
    public String getDeviceId() {
        return deviceId;
    }

    @CalledByNative
    public String getType() {
        return type;
    }

    @CalledByNative
    public String getName() {
        return name;
    }
}
