package com.baijiayun.groupclassui.container;

import com.baijiayun.groupclassui.layer.VideoDragLayer;
import com.baijiayun.livecore.context.LPConstants;

/**
 * The seats' container as the room activity drives it.
 */
public interface VideoContainerListener {

    /** Builds the seats once the room is active. */
    void initVideo();

    void release();

    void switchStudyRoomMode(LPConstants.StudyRoomMode mode);

    /** Wide: the seats above the document area; narrow: over it. */
    void switchLayoutMode(boolean isWideMode);

    VideoDragLayer getVideoDragLayer();
}
