package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;

/**
 * The room server's notice about one user's media (speak answers, invitations, remote controls);
 * {@code senderUserId} is filled in from the sender on arrival.
 */
public class LPResRoomMediaControlModel implements IMediaControlModel {
    public LPUserModel user;
    public String senderUserId;
    public boolean applyAgreed;
    public boolean videoOn;
    public boolean audioOn;
    /** An invitation to speak (answered by applying). */
    public boolean invite;
    /** Closes the user's speaking: the user stops publishing. */
    public boolean close;

    @Override
    public LPUserModel getUser() {
        return user;
    }

    @Override
    public String getSenderUserId() {
        return senderUserId;
    }

    @Override
    public boolean isApplyAgreed() {
        return applyAgreed;
    }

    @Override
    public boolean isVideoOn() {
        return videoOn;
    }
}
