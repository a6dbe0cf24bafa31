/** Stand-in for the RTC engine's WebRTC fork (not served): hardware decoders on an EGL context, with per-decoder instance limits. */
package com.baijiayun;

import java.util.Map;
import java.util.TreeMap;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    private final EglBase.Context eglContext;
    private final Map<String, Integer> maxHardwareDecoders = new TreeMap<>();

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
        this.eglContext = eglContext;
    }

    /** At most maxCount instances of the named hardware decoder at once. */
    public void setMaxHardwareDecoderLimit(String decoderName, int maxCount) {
        maxHardwareDecoders.put(decoderName, maxCount);
    }

    @Override
    public String toString() {
        return "DefaultVideoDecoderFactory(" + eglContext + ", limits " + maxHardwareDecoders + ")";
    }
}
