package com.baijiayun.liveuibase.speaklist;

import com.baijiayun.livecore.models.imodels.IUserModel;

/**
 * A speaker's place: the user it shows, whether their audio and video are there and streaming.
 */
public interface Playable extends Switchable {

    IUserModel getUser();

    SpeakItemType getItemType();

    boolean hasAudio();

    boolean hasVideo();

    boolean isAudioStreaming();

    boolean isVideoStreaming();

    boolean isStreaming();

    void stopStreaming();

    /** Shows the user's media state again. */
    void refreshPlayable();

    void refreshPlayable(boolean videoOn, boolean audioOn);

    /** True: the item hides with the rest when the screen is cleared. */
    boolean enableClearScreen();

    /** The user's award count changed. */
    void notifyAwardChange(int count);
}
