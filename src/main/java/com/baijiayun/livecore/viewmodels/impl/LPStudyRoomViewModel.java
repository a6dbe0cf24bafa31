/*
 * Tracks the study room's current mode, passes on tutor answers addressed to this user, and
 * forwards ranking lists, all driven by room-server handlers subscribed in the constructor. The
 * mode field is written only by the mode handler and read by the tutor-answer handler, so an
 * answer is gated by whichever mode arrived last. requestStudyRoomMode only sends; the local mode
 * changes only when the server relays the message back.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPStudyUserStatus;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.baijiayun.livecore.viewmodels.StudyRoomVM;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The study room's mode follows study_room_mode from the teacher's client (kept by the server for
 * latecomers); a mode the room does not allow reads as self-study. A tutor's answer (to one user)
 * reaches that user only from a teacher or assistant, and only while the room is tutoring. The
 * room's study-time ranking (study_room_rank) is handed on as it comes.
 */
public class LPStudyRoomViewModel implements StudyRoomVM {
    /**
     * Message names on the room server; STUDY_ROOM_MODE also serves as the cache key that is sent
     * and later requested.
     */
    static final String STUDY_ROOM_MODE = "study_room_mode", TUTOR_ANSWER = "study_room_tutor_answer",
            STUDY_RANK = "study_room_rank";

    private final LiveRoom liveRoom;
    /**
     * Stays self-study outside a study room, because enableTutorMode and enableDiscussMode both
     * require isStudyRoom.
     */
    private LPConstants.StudyRoomMode mode = LPConstants.StudyRoomMode.SelfStudy;
    private final PublishSubject<String> tutorAnswer = PublishSubject.create();
    private final PublishSubject<List<LPStudyUserStatus>> studyRank = PublishSubject.create();

    public LPStudyRoomViewModel(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        liveRoom.getRoomServer().observe(STUDY_ROOM_MODE).subscribe(message -> {
            // The mode travels as the enum constant's name, the same form requestStudyRoomMode
            // sends through name().
            LPConstants.StudyRoomMode next = LPConstants.StudyRoomMode.valueOf(message.get("mode").getAsString());
            // For example, Discuss arriving while the partner config disables discussion gives
            // allowed false, so the mode becomes SelfStudy rather than keeping the previous mode.
            boolean allowed = next == LPConstants.StudyRoomMode.SelfStudy
                    || (next == LPConstants.StudyRoomMode.Tutor && enableTutorMode())
                    || (next == LPConstants.StudyRoomMode.Discuss && enableDiscussMode());
            mode = allowed ? next : LPConstants.StudyRoomMode.SelfStudy;
        });
        liveRoom.getRoomServer().observe(TUTOR_ANSWER).subscribe(message -> {
            LPUserModel from = LPJsonUtils.parseJsonObject(message.get("from"), LPUserModel.class);
            // The recipient match compares the current user's number with "to" as strings, and the
            // sender type is checked on the parsed "from" object.
            if (mode == LPConstants.StudyRoomMode.Tutor
                    && liveRoom.getCurrentUser().getNumber().equals(message.get("to").getAsString())
                    && (from.type == LPConstants.LPUserType.Teacher || from.type == LPConstants.LPUserType.Assistant)) {
                tutorAnswer.onNext(message.get("content").getAsString());
            }
        });
        liveRoom.getRoomServer().observe(STUDY_RANK).subscribe(message ->
                studyRank.onNext(Arrays.asList(LPJsonUtils.parseJsonObject(message.get("list"), LPStudyUserStatus[].class))));
        // Requested after the handlers are subscribed, so the cached mode the server sends back
        // finds a subscriber.
        liveRoom.requestCache(STUDY_ROOM_MODE);
    }

    @Override
    public boolean isStudyRoom() {
        return liveRoom.getRoomInfo().studyRoom;
    }

    @Override
    public boolean enableTutorMode() {
        return isStudyRoom() && liveRoom.getPartnerConfig().enableStudyRoomTutor;
    }

    @Override
    public boolean enableDiscussMode() {
        return isStudyRoom() && liveRoom.getPartnerConfig().enableStudyRoomDiscuss;
    }

    @Override
    public LPConstants.StudyRoomMode getStudyRoomMode() {
        return mode;
    }

    @Override
    public Observable<String> getObservableOfTutorAnswer() {
        return tutorAnswer;
    }

    @Override
    public void requestStudyRoomMode(LPConstants.StudyRoomMode mode) {
        // Students return silently and nothing is sent.
        if (!liveRoom.isTeacherOrAssistant()) return;
        JsonObject body = new JsonObject();
        body.addProperty("mode", mode.name());
        // cache_key names the stored entry that requestCache(STUDY_ROOM_MODE) asks for when a user
        // joins.
        body.addProperty("cache_key", STUDY_ROOM_MODE);
        liveRoom.getRoomServer().send(STUDY_ROOM_MODE, body);
    }

    @Override
    public Observable<List<LPStudyUserStatus>> getObservableOfStudyRank() {
        return studyRank;
    }
}
