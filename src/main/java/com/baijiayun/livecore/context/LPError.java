package com.baijiayun.livecore.context;

/**
 * An error of the room core: a code and a message.
 */
public class LPError {
    /** The server refused the login (unknown join code, wrong signature or room). */
    public static final int CODE_ERROR_LOGIN_REFUSED = -1;
    /** The room server could not be reached, or the connection was lost. */
    public static final int CODE_ERROR_NETWORK_FAILURE = -2;
    /** A teacher is already in the room and the SDK asked for a unique teacher. */
    public static final int CODE_ERROR_LOGIN_UNIQUE_CONFLICT = -11;
    /** The same user logged in elsewhere. */
    public static final int CODE_ERROR_LOGIN_CONFLICT = -35;
    /** The user was kicked out of the room. */
    public static final int CODE_ERROR_LOGIN_KICK_OUT = -17;
    /** A request that the room's state or the user's role does not allow. */
    public static final int CODE_ERROR_INVALID_STATE = -20;

    private final long code;
    private final String message;

    public LPError(long code, String message) {
        this.code = code;
        this.message = message;
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LPError(" + code + ", " + message + ")";
    }
}
