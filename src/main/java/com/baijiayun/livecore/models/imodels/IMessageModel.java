package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPMessageDataModel;

import java.util.Date;

/**
 * A chat message of the room: its sender, its receiver when private, and its text, emoji, image or
 * reward.
 */
public interface IMessageModel {
    String getId();

    IUserModel getFrom();

    /** The receiver of a private message; null for a message to the whole room. */
    IUserModel getToUser();

    String getContent();

    LPConstants.MessageType getMessageType();

    /** When the message was sent; the same Date each time, so a caller may reset it. */
    Date getTime();

    /** The picture of an image or emoji message. */
    String getUrl();

    int getImageWidth();

    int getImageHeight();

    /** What a reward message gives; null for other messages. */
    LPMessageDataModel getData();
}
