package com.baijiayun.groupclassui.util;

import android.view.View;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.liveuibase.utils.BaseUIUtils;

/**
 * View and permission helpers of the group-class room.
 */
public class InteractiveUtils {

    /** Clips the view to a rectangle with round corners of {@code radius} pixels. */
    public static void setRoundCorner(View view, float radius) {
        BaseUIUtils.setRoundCorner(view, Math.round(radius));
    }

    public static void setRoundCorner(View view, int radius) {
        BaseUIUtils.setRoundCorner(view, radius);
    }

    /** Teachers and assistants draw; a student when a teacher allowed it. */
    public static boolean hasDrawingAuth(LiveRoom liveRoom, IUserModel user) {
        if (user == null) {
            return false;
        }
        return user.getType() == LPConstants.LPUserType.Teacher || user.getType() == LPConstants.LPUserType.Assistant
                || liveRoom.getSpeakQueueVM().getStudentsDrawingAuthSet().contains(user.getNumber());
    }
}
