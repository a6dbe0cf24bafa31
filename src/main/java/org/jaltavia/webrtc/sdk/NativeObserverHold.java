package org.jaltavia.webrtc.sdk;

import com.baijiayun.CalledByNative;

/** What the engine's nativeCreate returns: its observer handles, then the client handle last. */
public class NativeObserverHold {
    public Long[] nativeObservers;

    @CalledByNative
    NativeObserverHold(Long[] nativeObservers) {
        this.nativeObservers = nativeObservers;
    }
}
