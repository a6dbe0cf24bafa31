package com.baijiayun.livecore.models;

/**
 * A revoke of a chat message: its id and its sender's number, with {@code from} (who revoked it)
 * added by the room server.
 */
public class LPMessageRevoke {
    public String messageId;
    public String fromId;
    public LPUserModel from;
}
