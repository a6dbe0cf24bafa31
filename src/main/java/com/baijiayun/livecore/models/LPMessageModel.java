package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.Date;

/**
 * A chat message as it is sent: made by the sender (id, receiver, content, time), with
 * {@code from} added by the room server. {@code to} is the receiver's number, absent for the room.
 */
public class LPMessageModel implements IMessageModel {
    public String id;
    public LPUserModel from;
    public String to;
    public LPUserModel toUser;
    public String content;
    public LPConstants.MessageType messageType = LPConstants.MessageType.Text;
    /** Milliseconds since the epoch. */
    public long timestamp;
    public String url;
    public int imageWidth;
    public int imageHeight;
    public LPMessageDataModel data;
    private transient Date time;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public IUserModel getFrom() {
        return from;
    }

    @Override
    public IUserModel getToUser() {
        return to == null || to.isEmpty() ? null : toUser;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public LPConstants.MessageType getMessageType() {
        return messageType;
    }

    @Override
    public Date getTime() {
        if (time == null) time = new Date(timestamp);
        return time;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getImageWidth() {
        return imageWidth;
    }

    @Override
    public int getImageHeight() {
        return imageHeight;
    }

    @Override
    public LPMessageDataModel getData() {
        return data;
    }
}
