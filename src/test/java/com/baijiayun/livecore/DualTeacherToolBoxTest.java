/*
 * Drives the dual-teacher, toolbox and study-room view models through teacher and student clients
 * that enter one shared room, and checks what each client receives. Each test puts room settings
 * into room.partnerConfig or room.info before the first enter call. It then subscribes list
 * collectors to the observables under test, sends requests from the clients, and calls settle()
 * before asserting on the lists. Several tests pair a refused request with an accepted one, so a
 * count of one shows that the refused request produced nothing. Latecomers who enter afterwards
 * check the state the room keeps.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.*;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPAnswerRacerEndModel;
import com.baijiayun.livecore.models.LPDualTeacherInteractionModel;
import com.baijiayun.livecore.models.LPDualTeacherStarChangeModel;
import com.baijiayun.livecore.models.LPWebPageInfoModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The dual-teacher room, the toolbox's racer and web page, and the study room, on the stand-in room server. */
public class DualTeacherToolBoxTest extends RoomTestBase {

    @Test
    public void dualTeacherEffectsStarsMuteAllAndKickOut() {
        // Gallery is the only interface type the room allows for dual-teacher screens, which is
        // why the Speech star request below is refused; it is set before any client enters.
        room.partnerConfig.add("dualTeacherInterfaceTypes", JsonParser.parseString("[\"Gallery\"]"));
        LiveRoom teacher = enter("T1", "Tina");
        LiveRoom student = enter("S1", "Sam");
        List<LPDualTeacherInteractionModel> effects = new ArrayList<>();
        List<String> muted = new ArrayList<>();
        List<LPError> kicked = new ArrayList<>();
        List<LPDualTeacherStarChangeModel> stars = new ArrayList<>();
        student.getDualTeacherVM().getDualTeacherUserStarChange().subscribe(stars::add);
        student.getDualTeacherVM().getDualTeacherInteractionEffect().subscribe(effects::add);
        student.getDualTeacherVM().getObservableOfMuteAllMicInDualTeacher().subscribe(muted::add);
        student.getObservableOfKickOut().subscribe(kicked::add);
        // Audio is attached first so that the mute-all message has something to turn off, which
        // isAudioAttached checks below.
        student.getRecorder().attachAudio();

        teacher.getDualTeacherVM().requestDualTeacherInteractionEffect(LPConstants.LPDualTeacherInteractionEffect.OPEN, "t1", "trace-1");
        teacher.getDualTeacherVM().requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType.Speech, "s1"); // not a screen of this room
        teacher.getDualTeacherVM().requestDualTeacherUserStarChange(LPDualTeacherStarChangeModel.InterfaceType.Gallery, "s1");
        // Even with a null body, the raw mute-all message reaches the student: the student's
        // stream records the sender's number t1, and the student's recorder drops its audio.
        teacher.getRoomServer().send("dual_teacher_mute_all", (JsonObject) null); // the teacher's desktop client
        settle();
        // The effect event carries back the switch status and trace id that the teacher passed in.
        assertEquals(LPConstants.LPDualTeacherInteractionEffect.OPEN, effects.get(0).switchStatus);
        assertEquals("trace-1", effects.get(0).traceId);
        assertEquals(List.of("t1"), muted);
        assertFalse(student.getRecorder().isAudioAttached());
        assertEquals(1, stars.size()); // the refused star never went out

        // A latecomer hears the star the room keeps.
        LiveRoom late = enter("S2", "Ann");
        // The latecomer subscribes only after entering, yet it still receives the Gallery star for
        // s1 that the teacher set earlier.
        List<LPDualTeacherStarChangeModel> lateStars = new ArrayList<>();
        late.getDualTeacherVM().getDualTeacherUserStarChange().subscribe(lateStars::add);
        settle();
        assertEquals(LPDualTeacherStarChangeModel.InterfaceType.Gallery, lateStars.get(0).interfaceType);
        assertEquals("s1", lateStars.get(0).replacedNumber);

        // Only the teacher's kick-out takes effect. The student sees one kick-out error, and three
        // entered minus the one kicked leaves the teacher counting two.
        student.getDualTeacherVM().requestDualTeacherKickOutUser("s2"); // a student may not
        teacher.getDualTeacherVM().requestDualTeacherKickOutUser("s1");
        settle();
        assertEquals(1, kicked.size());
        assertEquals(2, teacher.getOnlineUserVM().getAllCount());
    }

    @Test
    public void racerGoesToTheFirstAnswerAndARevokeHasNoWinner() {
        LiveRoom teacher = enter("T1", "Tina");
        LiveRoom sam = enter("S1", "Sam");
        LiveRoom ann = enter("S2", "Ann");
        List<LPAnswerRacerEndModel> ends = new ArrayList<>();
        ann.getToolBoxVM().getObservableOfAnswerRacerEnd().subscribe(ends::add);

        // Sam's participation settles before Ann's, so Sam answers first, and Ann's later
        // participation adds no second end event.
        teacher.getToolBoxVM().requestAnswerRacerStart(0);
        settle();
        sam.getToolBoxVM().requestAnswerRacerParticipate();
        settle();
        ann.getToolBoxVM().requestAnswerRacerParticipate();
        settle();
        // There is exactly one end event after two participations, so the racer closes at the
        // first answer, with no revoke and Sam as winner.
        assertEquals(1, ends.size());
        assertFalse(ends.get(0).isRevoke);
        assertEquals("Sam", ends.get(0).winner.name);

        // The teacher starts a second round and revokes it. Sam's identical end call makes no
        // event, and Ann's answer after the revoke adds none, so the second end is a revoke with a
        // null winner.
        teacher.getToolBoxVM().requestAnswerRacerStart(0);
        settle();
        sam.getToolBoxVM().requestAnswerRacerEnd(true); // only the publisher ends it
        teacher.getToolBoxVM().requestAnswerRacerEnd(true);
        settle();
        ann.getToolBoxVM().requestAnswerRacerParticipate(); // too late
        settle();
        assertEquals(2, ends.size());
        assertTrue(ends.get(1).isRevoke);
        assertNull(ends.get(1).winner);
    }

    @Test
    public void webPageOpensForTheRoomAndLatecomers() {
        LiveRoom teacher = enter("T1", "Tina");
        LiveRoom student = enter("S1", "Sam");
        List<LPWebPageInfoModel> seen = new ArrayList<>();
        student.getToolBoxVM().getObservableOfWebPageInfo().subscribe(seen::add);
        // Both clients send the same page model, but only the teacher's request produces an event,
        // so seen holds one item.
        LPWebPageInfoModel page = new LPWebPageInfoModel();
        page.id = "t1";
        page.url = "https://example.org";
        page.status = 1;
        student.getToolBoxVM().requestOpenWebPage(page); // a student may not
        teacher.getToolBoxVM().requestOpenWebPage(page);
        settle();
        assertEquals(1, seen.size());
        assertTrue(student.getToolBoxVM().getWebPageInfo().isOpenStatus());

        LiveRoom late = enter("S2", "Ann");
        // This is asserted straight after enter with no settle(), so the open page must already be
        // known to the latecomer when enter returns.
        assertEquals("https://example.org", late.getToolBoxVM().getWebPageInfo().url);
    }

    /**
     * Sends a raw message on the teacher's room-server connection with one string property, and
     * adds a to field naming the receiving user's number only when to is non-null.
     */
    private static void fromDesktop(LiveRoom teacher, String type, String key, String value, String to) {
        JsonObject body = new JsonObject();
        body.addProperty(key, value);
        if (to != null) body.addProperty("to", to);
        teacher.getRoomServer().send(type, body);
    }

    @Test
    public void studyRoomModeAsAllowedAndTutorAnswersInTutoring() {
        // Both flags are set before anyone enters, so the student's view model reports a study
        // room, with discuss mode off.
        room.info.addProperty("studyRoom", true);
        room.partnerConfig.addProperty("enableStudyRoomTutor", true);
        LiveRoom teacher = enter("T1", "Tina");
        LiveRoom student = enter("S1", "Sam");
        List<String> answers = new ArrayList<>();
        student.getStudyRoomVM().getObservableOfTutorAnswer().subscribe(answers::add);
        assertTrue(student.getStudyRoomVM().isStudyRoom());
        assertFalse(student.getStudyRoomVM().enableDiscussMode());

        // The answer sent while the room is still in SelfStudy and the disallowed Discuss switch
        // are both dropped, so the mode stays SelfStudy and answers gets nothing yet.
        fromDesktop(teacher, "study_room_tutor_answer", "content", "before tutoring", "s1");
        fromDesktop(teacher, "study_room_mode", "mode", "Discuss", null); // not allowed here
        settle();
        assertEquals(LPConstants.StudyRoomMode.SelfStudy, student.getStudyRoomVM().getStudyRoomMode());
        // The switch to Tutor is sent before the answer, and that order is what lets x = 2 reach
        // Sam as the only answer.
        fromDesktop(teacher, "study_room_mode", "mode", "Tutor", null);
        fromDesktop(teacher, "study_room_tutor_answer", "content", "x = 2", "s1");
        settle();
        assertEquals(LPConstants.StudyRoomMode.Tutor, student.getStudyRoomVM().getStudyRoomMode());
        assertEquals(List.of("x = 2"), answers);
    }
}
