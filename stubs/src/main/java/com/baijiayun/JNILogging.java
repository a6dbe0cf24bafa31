/** Stand-in for the RTC engine's WebRTC fork (not served): hands the engine's log lines to a Loggable. */
package com.baijiayun;

public class JNILogging {
    private final Loggable loggable;

    public JNILogging(Loggable loggable) {
        this.loggable = loggable;
    }

    @CalledByNative
    public void logToInjectable(String message, Integer severity, String tag) {
        loggable.onLogMessage(message, Logging.Severity.values()[severity], tag);
    }
}
