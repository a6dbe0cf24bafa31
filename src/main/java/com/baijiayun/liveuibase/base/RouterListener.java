package com.baijiayun.liveuibase.base;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * What a room activity offers the windows it hosts; a window whose context implements it gets it
 * as {@link BaseWindow#routerListener}.
 */
public interface RouterListener {

    /** The room, or null before it is entered. */
    LiveRoom getLiveRoom();

    /** Asks the user to come up and speak (from the responder's winner). */
    void inviteToSpeak(IUserModel user);

    /** Closes the roll call window; {@code isAdmin} tells which side's window it is. */
    void onDismissRollCall(boolean isAdmin);

    void onDismissQAInteractive();

    void onDismissSetting();
}
