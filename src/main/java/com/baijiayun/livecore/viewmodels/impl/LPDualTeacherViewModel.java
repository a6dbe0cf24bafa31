/*
 * Relays the dual-teacher signals of the room server to the app and sends the teacher's requests
 * back. The constructor subscribes once to each server topic and forwards every message into a
 * PublishSubject, which the getters hand out. Those subjects keep nothing, so a subscriber sees
 * only messages that arrive after it subscribes. Each request checks the local role first and
 * returns silently for anyone but a teacher or assistant. No request emits locally, so the
 * subjects are fed only by what the server sends.
 */
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.network.LPRoomServer;
import com.baijiayun.livecore.viewmodels.DualTeacherVM;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * A dual-teacher room: the lead teacher (or an assistant) turns interaction effects on and off for a
 * classroom teacher, stars a user on one of the room's screens and kicks users out (one user, or a
 * classroom: that user with the students of the user's group). Mute-all, the speech chair and the
 * layout switches come from the teacher's desktop client; at mute-all a student's microphone goes
 * off. Stars, the speech chair and the layouts are kept by the server for latecomers.
 */
public class LPDualTeacherViewModel implements DualTeacherVM {
    /**
     * Topic names on the room server. STAR, SPEECH_CHAIR and the two layout names are also the
     * cache keys asked for; the star keys have a ':' and the screen type name appended.
     */
    static final String INTERACTION = "dual_teacher_interaction", STAR = "dual_teacher_star",
            MUTE_ALL = "dual_teacher_mute_all", SPEECH_CHAIR = "dual_teacher_speech_chair",
            GALLERY_LAYOUT = "dual_teacher_gallery_layout", SPEECH_LAYOUT = "dual_teacher_speech_layout";

    private final LiveRoom liveRoom;
    private final PublishSubject<LPDualTeacherInteractionModel> interaction = PublishSubject.create();
    private final PublishSubject<LPDualTeacherStarChangeModel> starChange = PublishSubject.create();
    private final PublishSubject<String> muteAll = PublishSubject.create();
    private final PublishSubject<String> speechChair = PublishSubject.create();
    private final PublishSubject<Integer> galleryLayout = PublishSubject.create();
    private final PublishSubject<Boolean> speechLayout = PublishSubject.create();

    public LPDualTeacherViewModel(LiveRoom liveRoom) {
        this.liveRoom = liveRoom;
        server().observe(INTERACTION, LPDualTeacherInteractionModel.class).subscribe(interaction::onNext);
        server().observe(STAR, LPDualTeacherStarChangeModel.class).subscribe(starChange::onNext);
        // A non-teacher's microphone is detached before the notice goes out, so subscribers
        // already see the muted state. The sender's number is read from the nested from object.
        server().observe(MUTE_ALL).subscribe(message -> {
            if (!liveRoom.isTeacherOrAssistant()) liveRoom.getRecorder().detachAudio();
            muteAll.onNext(message.getAsJsonObject("from").get("number").getAsString());
        });
        // The chair's number sits at the top level of the message, unlike the mute-all sender's.
        server().observe(SPEECH_CHAIR).subscribe(message -> speechChair.onNext(message.get("number").getAsString()));
        server().observe(GALLERY_LAYOUT).subscribe(message -> galleryLayout.onNext(message.get("layout").getAsInt()));
        server().observe(SPEECH_LAYOUT).subscribe(message -> speechLayout.onNext(message.get("on").getAsBoolean()));
        // The cache requests come after all subscriptions, so a cached value the server sends back
        // on these topics reaches the subjects. One star key is built per supported screen, the
        // same way as the cache_key in requestDualTeacherUserStarChange.
        for (LPDualTeacherStarChangeModel.InterfaceType type : getDualTeacherSupportInterfaceType()) {
            liveRoom.requestCache(STAR + ":" + type.name());
        }
        liveRoom.requestCache(SPEECH_CHAIR);
        liveRoom.requestCache(GALLERY_LAYOUT);
        liveRoom.requestCache(SPEECH_LAYOUT);
    }

    private LPRoomServer server() {
        return liveRoom.getRoomServer();
    }

    @Override
    public Observable<LPDualTeacherInteractionModel> getDualTeacherInteractionEffect() {
        return interaction;
    }

    @Override
    public void requestDualTeacherInteractionEffect(LPConstants.LPDualTeacherInteractionEffect switchStatus, String teacherReplacedNumber, String traceId) {
        if (!liveRoom.isTeacherOrAssistant()) return;
        LPDualTeacherInteractionModel model = new LPDualTeacherInteractionModel();
        model.switchStatus = switchStatus;
        model.teacherReplacedNumber = teacherReplacedNumber;
        model.traceId = traceId;
        // The model goes out as given, and the interaction subject is not fed by this call.
        server().send(INTERACTION, model);
    }

    @Override
    public void requestDualTeacherKickOutUser(String replaceNumber) {
        requestDualTeacherKickOutUser(replaceNumber, false);
    }

    /** With withGroupStudents set, the students of that user's group (classroom) go too. */
    @Override
    public void requestDualTeacherKickOutUser(String replaceNumber, boolean withGroupStudents) {
        if (!liveRoom.isTeacherOrAssistant()) return;
        IUserModel user = liveRoom.getOnlineUserVM().getUserByNumber(replaceNumber);
        // The group comes from the online user list. An unknown number, or a group of 0 or less,
        // kicks only that user. For example, a user in group 3, with students A and B in group 3
        // and C in group 1, kicks A, then B, then the user.
        if (withGroupStudents && user != null && user.getGroup() > 0) {
            for (LPUserModel student : liveRoom.getOnlineUserVM().getStudentList()) {
                // The user's own number is skipped here, so that user is kicked exactly once,
                // last, below.
                if (student.groupId == user.getGroup() && !student.number.equals(replaceNumber)) liveRoom.requestKickOut(student.number);
            }
        }
        liveRoom.requestKickOut(replaceNumber);
    }

    @Override
    public Observable<String> getObservableOfMuteAllMicInDualTeacher() {
        return muteAll;
    }

    @Override
    public Observable<String> getObservableOfSetSpeechChair() {
        return speechChair;
    }

    /** Stars the user numbered userNumber on the screen itemType; refused for a screen the room lacks. */
    @Override
    public void requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType itemType, String userNumber) {
        // Refusal is silent: nothing is sent for a non-teacher or for a screen missing from the
        // supported list.
        if (!liveRoom.isTeacherOrAssistant() || !getDualTeacherSupportInterfaceType().contains(itemType)) return;
        JsonObject body = new JsonObject();
        body.addProperty("interfaceType", itemType.name());
        body.addProperty("replacedNumber", userNumber);
        // The cache key matches the one the constructor requests, so a client that starts later
        // gets this screen's last star.
        body.addProperty("cache_key", STAR + ":" + itemType.name());
        server().send(STAR, body);
    }

    @Override
    public Observable<LPDualTeacherStarChangeModel> getDualTeacherUserStarChange() {
        return starChange;
    }

    @Override
    public int getAutoStartCloudRecordStatus() {
        return liveRoom.getPartnerConfig().autoStartCloudRecord;
    }

    @Override
    public List<LPDualTeacherStarChangeModel.InterfaceType> getDualTeacherSupportInterfaceType() {
        List<LPDualTeacherStarChangeModel.InterfaceType> types = liveRoom.getPartnerConfig().dualTeacherInterfaceTypes;
        // A null list in the partner config means every screen type, as a fixed-size list. An
        // empty list means none, so no star is requested from the cache or sent.
        return types == null ? Arrays.asList(LPDualTeacherStarChangeModel.InterfaceType.values()) : types;
    }

    @Override
    public Observable<Integer> getObservableOfSwitchGalleyLayout() {
        return galleryLayout;
    }

    @Override
    public Observable<Boolean> getObservableOfSwitchSpeechLayout() {
        return speechLayout;
    }
}
