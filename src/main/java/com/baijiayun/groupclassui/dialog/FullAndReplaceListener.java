/*
 * Narrows IUserInteractionListener for implementers that care only about user data:
 * notifyActiveUserDataChange and notifyUserDataChange stay abstract, and each other callback
 * overridden here gets an empty default body that ignores the event.
 */
package com.baijiayun.groupclassui.dialog;

import com.baijiayun.groupclassui.user.IUserInteractionListener;

public interface FullAndReplaceListener extends IUserInteractionListener {

    @Override
    default void notifyOnlineUserCountChange() {

    }

    @Override
    default void notifyOnlineUserDataSetChange() {

    }

    @Override
    default void notifyHandsUpUserDataSetChange() {

    }

    /**
     * Redeclared without a body, so an implementer must handle active-user and user-data changes
     * itself.
     */
    @Override
    void notifyActiveUserDataChange();

    @Override
    void notifyUserDataChange();

    @Override
    default void notifySpeakApplyResult() {

    }

    @Override
    default void notifyForbidHandUp(boolean forbid) {

    }

    @Override
    default void notifyForbidStatus() {

    }

    @Override
    default void notifyStudyRoomSwitch() {

    }

    @Override
    default void showBlockedUserFreeAllUI() {

    }

    @Override
    default void notifyCurrentSeatFull(){

    }


}
