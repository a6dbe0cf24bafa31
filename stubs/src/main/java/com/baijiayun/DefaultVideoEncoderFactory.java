/** Stand-in for the RTC engine's WebRTC fork (not served): hardware encoders on an EGL context, software as fallback. */
package com.baijiayun;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    private final EglBase.Context eglContext;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        this.eglContext = eglContext;
    }

    @Override
    public String toString() {
        return "DefaultVideoEncoderFactory(" + eglContext + ")";
    }
}
