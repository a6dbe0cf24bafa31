package com.baijiayun.groupclassui.user;

/**
 * Told of changes in the room's users: online count and list, raised hands, active (speaking)
 * users, a user's data, speak-apply results, hand-up and chat bans, the study-room switch, freed
 * blocked users and a full seat area.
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
