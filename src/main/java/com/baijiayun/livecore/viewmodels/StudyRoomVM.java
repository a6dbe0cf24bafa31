package com.baijiayun.livecore.viewmodels;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPStudyUserStatus;

import java.util.List;

import io.reactivex.Observable;

/**
 * A study room: its mode (self-study, tutoring or discussion, as the teacher's client sets it and
 * the room allows) and the tutor's answers to this user's questions.
 */
public interface StudyRoomVM {
    /** The room is a study room. */
    boolean isStudyRoom();

    /** The room may switch to tutoring. */
    boolean enableTutorMode();

    /** The room may switch to discussion. */
    boolean enableDiscussMode();

    /** The room's mode now; self-study until the room hears otherwise. */
    LPConstants.StudyRoomMode getStudyRoomMode();

    /** Each answer a tutor sends this user while the room is tutoring: its text. */
    Observable<String> getObservableOfTutorAnswer();

    /** Sets the room's mode; a teacher's or assistant's only. */
    void requestStudyRoomMode(LPConstants.StudyRoomMode mode);

    /** Each study-time ranking the room sends, best first. */
    Observable<List<LPStudyUserStatus>> getObservableOfStudyRank();
}
