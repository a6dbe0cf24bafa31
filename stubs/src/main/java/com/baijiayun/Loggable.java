/** Stand-in for the RTC engine's WebRTC fork (not served): an app's sink for the engine's log lines. */
package com.baijiayun;

public interface Loggable {
    void onLogMessage(String message, Logging.Severity severity, String tag);
}
