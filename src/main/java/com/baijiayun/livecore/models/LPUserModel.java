package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.io.Serializable;
import java.util.Objects;

/**
 * A user of the room as the room server sends it; two users are the same when their numbers are.
 */
public class LPUserModel implements IUserModel, Serializable {
    public String userId;
    public String number;
    public String name;
    public String avatar;
    public LPConstants.LPUserType type = LPConstants.LPUserType.Student;
    public int groupId;
    public LPConstants.LPEndType endType = LPConstants.LPEndType.Android;
    /** The states of the user's microphone and camera as the user last told the room. */
    public LPConstants.MediaState audioState = LPConstants.MediaState.Normal;
    public LPConstants.MediaState videoState = LPConstants.MediaState.Normal;

    public LPUserModel() {
    }

    public LPUserModel(String number, String name, LPConstants.LPUserType type) {
        this.userId = number;
        this.number = number;
        this.name = name;
        this.type = type;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public LPConstants.LPUserType getType() {
        return type;
    }

    @Override
    public int getGroup() {
        return groupId;
    }

    @Override
    public LPConstants.LPEndType getEndType() {
        return endType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LPUserModel && Objects.equals(number, ((LPUserModel) o).number);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(number);
    }
}
