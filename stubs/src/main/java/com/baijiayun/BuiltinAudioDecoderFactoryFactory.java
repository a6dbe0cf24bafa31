/** Stand-in for the RTC engine's WebRTC fork (not served): makes the engine's built-in audio decoder factory. */
package com.baijiayun;

public class BuiltinAudioDecoderFactoryFactory {

    /** A native handle the engine's nativeInit takes. */
    public long createNativeAudioDecoderFactory() {
        return nativeCreateBuiltinAudioDecoderFactory();
    }

    private static native long nativeCreateBuiltinAudioDecoderFactory();
}
