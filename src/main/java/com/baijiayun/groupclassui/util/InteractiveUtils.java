package com.baijiayun.groupclassui.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * View and permission helpers of the group-class room.
 */
public class InteractiveUtils {

    /** Clips the view to a rectangle with round corners of {@code radius} pixels. */
    public static void setRoundCorner(View view, float radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static void setRoundCorner(View view, int radius) {
        setRoundCorner(view, (float) radius);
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
