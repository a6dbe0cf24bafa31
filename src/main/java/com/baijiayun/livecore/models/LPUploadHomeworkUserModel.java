package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * The user who uploads or deletes a piece of homework.
 */
public class LPUploadHomeworkUserModel {
    public String userId;
    public String number;
    public String name;
    public LPConstants.LPUserType type;
    public int groupId;

    /** The homework user for {@code user}. */
    public static LPUploadHomeworkUserModel copyData(IUserModel user) {
        LPUploadHomeworkUserModel model = new LPUploadHomeworkUserModel();
        model.userId = user.getUserId();
        model.number = user.getNumber();
        model.name = user.getName();
        model.type = user.getType();
        model.groupId = user.getGroup();
        return model;
    }
}
