/**
 * Stand-in for the RTC engine's WebRTC fork (not served): an EGL base. The JVM has no EGL, so this
 * holds a context handle only; renderers and hardware codec factories take its context.
 */
package com.baijiayun;

public class EglBase {
    public static final int[] CONFIG_PLAIN = {0x3024, 8, 0x3023, 8, 0x3022, 8, 0x3038};

    /** The shared EGL context the renderers and hardware codecs bind to. */
    public static class Context {
        private final String version;

        Context(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            return "EglBase.Context(" + version + ")";
        }
    }

    private final Context context;

    private EglBase(String version) {
        context = new Context(version);
    }

    /** EGL 1.4 (API 18 and up). */
    public static EglBase createEgl14(int[] configAttributes) {
        if (android.os.Build.VERSION.SDK_INT < 18) {
            throw new RuntimeException("EGL 1.4 is not supported");
        }
        return new EglBase("EGL14");
    }

    /** EGL 1.0, the fallback. */
    public static EglBase createEgl10(int[] configAttributes) {
        return new EglBase("EGL10");
    }

    public Context getEglBaseContext() {
        return context;
    }
}
