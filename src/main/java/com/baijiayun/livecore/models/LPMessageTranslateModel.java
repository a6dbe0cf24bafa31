package com.baijiayun.livecore.models;

/**
 * A translation of a chat message, as the room sends it back: the message's id and the translated
 * text.
 */
public class LPMessageTranslateModel {
    public String messageId;
    public String result;
}
