package com.baijiayun.groupclassui.user;

/**
 * Told when the room's users change: who is online, raising hands, speaking, forbidden.
 */
public interface IUserInteractionListener {

    void notifyOnlineUserCountChange();

    void notifyOnlineUserDataSetChange();

    void notifyHandsUpUserDataSetChange();

    void notifyActiveUserDataChange();

    void notifyUserDataChange();

    void notifySpeakApplyResult();

    void notifyForbidHandUp(boolean forbid);

    void notifyForbidStatus();

    void notifyStudyRoomSwitch();

    void showBlockedUserFreeAllUI();

    void notifyCurrentSeatFull();
}
