/** Stand-in for the RTC engine's WebRTC fork (not served): makes the engine's built-in audio encoder factory. */
package com.baijiayun;

public class BuiltinAudioEncoderFactoryFactory {

    /** A native handle the engine's nativeInit takes. */
    public long createNativeAudioEncoderFactory() {
        return nativeCreateBuiltinAudioEncoderFactory();
    }

    private static native long nativeCreateBuiltinAudioEncoderFactory();
}
