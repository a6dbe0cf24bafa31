/** Stand-in for the RTC engine's WebRTC fork (not served): the engine's log severities. */
package com.baijiayun;

public class Logging {
    /** In the engine's order: the native side passes the ordinal. */
    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }
}
