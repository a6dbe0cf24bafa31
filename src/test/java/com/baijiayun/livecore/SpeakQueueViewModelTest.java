/*
 * Tests the speak-queue view model across teacher and student clients: a speak application with
 * its countdown, the teacher's answers, invites, the speaker limit, presenter switches, mirror
 * modes, drawing permission and an assist camera. The countdown runs on main-looper timers, so
 * advance moves it forward without waiting, while server round trips are awaited. Most tests check
 * a change both on the client that made it and on a client that enters later.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.bjyrtcengine.Defines.BJYRtcCommon.VideoMirrorMode;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.OnSpeakApplyCountDownListener;
import com.baijiayun.livecore.models.imodels.IMediaControlModel;
import com.baijiayun.livecore.viewmodels.SpeakQueueVM;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Speaking: apply and its countdown, answers, invites, speakers, presenter, mirrors, drawing, assist camera. */
public class SpeakQueueViewModelTest extends RoomTestBase {

    /** The seconds left, then -1 for the time-out. */
    private static class CountDown implements OnSpeakApplyCountDownListener {
        /**
         * Records each tick's remaining seconds and -1 at the time-out, so one list checks the
         * order of ticks and the final time-out.
         */
        final List<Integer> heard = new ArrayList<>();

        public void onTimeCountDown(int remaining, int total) { heard.add(remaining); }

        public void onTimeOut() { heard.add(-1); }
    }

    /**
     * Matches by user number in the active media list, so the check does not depend on which
     * client's model object is returned.
     */
    private static boolean speaking(SpeakQueueVM vm, String number) {
        return vm.getActiveUserList().stream().anyMatch(m -> m.getUser().getNumber().equals(number));
    }

    private static boolean applied(SpeakQueueVM vm, String number) {
        return vm.getApplyList().stream().anyMatch(u -> u.getNumber().equals(number));
    }

    @Test
    public void applyCountsDownAndIsWithdrawnOnTimeOutOrCancel() {
        // The countdown length is set before entering so the student's client gets 3 seconds from
        // the partner config.
        room.partnerConfig.addProperty("speakApplyCountDown", 3);
        SpeakQueueVM teacher = enter("T1", "Tina").getSpeakQueueVM();
        SpeakQueueVM student = enter("S1", "Sam").getSpeakQueueVM();

        CountDown countDown = new CountDown();
        student.requestSpeakApply(countDown);
        await(() -> applied(teacher, "s1"));
        settle();
        // The first tick, 3, is heard as soon as the apply is made, before any time has passed.
        assertEquals(Arrays.asList(3), countDown.heard);
        advance(2000);
        assertEquals(Arrays.asList(3, 2, 1), countDown.heard);
        // The time-out follows the tick for 1 after 3 seconds in all: 3, 2, 1, then -1.
        advance(1000);
        assertEquals(Arrays.asList(3, 2, 1, -1), countDown.heard);
        await(() -> !applied(teacher, "s1"));

        CountDown again = new CountDown();
        student.requestSpeakApply(again);
        await(() -> applied(teacher, "s1"));
        student.cancelSpeakApply();
        await(() -> !applied(teacher, "s1"));
        // After cancelling, 5 seconds pass with no further tick, so cancelling stopped the
        // countdown.
        advance(5000);
        assertEquals(Arrays.asList(3), again.heard);
    }

    @Test
    public void agreedStudentPublishesAndEveryoneSeesTheSpeaker() {
        SpeakQueueVM teacher = enter("T1", "Tina").getSpeakQueueVM();
        LiveRoom studentRoom = enter("S1", "Sam");
        SpeakQueueVM student = studentRoom.getSpeakQueueVM();
        List<String> notices = new ArrayList<>();
        // Notices are recorded as number:videoOn, so the final check expects one start with video
        // and one stop.
        teacher.getObservableOfMediaPublish().subscribe(m -> notices.add(m.getUser().getNumber() + ":" + m.isVideoOn()));

        CountDown countDown = new CountDown();
        student.requestSpeakApply(countDown);
        await(() -> applied(teacher, "s1"));
        teacher.agreeSpeakApply("s1");
        await(() -> speaking(teacher, "s1"));
        assertTrue(studentRoom.getRecorder().isPublishing());
        assertTrue(teacher.getApplyList().isEmpty());
        // A minute passes after the agree with no time-out, so agreeing ends the countdown.
        advance(60_000);
        assertFalse("agreed: no time-out", countDown.heard.contains(-1));

        // The latecomer learns that s1 is speaking from the server, not from any notice sent while
        // it was absent.
        SpeakQueueVM late = enter("S2", "Sid").getSpeakQueueVM();
        await(() -> speaking(late, "s1"));

        student.stopPublish();
        await(() -> !speaking(late, "s1"));
        assertEquals(Arrays.asList("s1:true", "s1:false"), notices);
    }

    /**
     * A refusal reaches the student as a response with isApplyAgreed false, and nothing is
     * published.
     */
    @Test
    public void disagreeRefusesAndAnInviteIsAgreedOnApplying() {
        SpeakQueueVM teacher = enter("T1", "Tina").getSpeakQueueVM();
        LiveRoom studentRoom = enter("S1", "Sam");
        SpeakQueueVM student = studentRoom.getSpeakQueueVM();
        List<IMediaControlModel> answers = new ArrayList<>();
        student.getObservableOfSpeakResponse().subscribe(answers::add);

        student.requestSpeakApply();
        await(() -> applied(teacher, "s1"));
        teacher.disagreeSpeakApply("s1");
        await(() -> !answers.isEmpty());
        assertFalse(answers.get(0).isApplyAgreed());
        assertFalse(studentRoom.getRecorder().isPublishing());

        List<IMediaControlModel> invites = new ArrayList<>();
        student.getObservableOfMediaControl().subscribe(invites::add);
        // After an invite, the student's own apply makes it a speaker without a further agree from
        // the teacher.
        assertTrue(teacher.sendSpeakInviteReq("s1", false));
        await(() -> !invites.isEmpty());
        student.requestSpeakApply();
        await(() -> speaking(teacher, "s1"));
        assertTrue(studentRoom.getRecorder().isPublishing());
        // sendSpeakInviteReq returns false for a user who is already speaking.
        assertFalse("no invite to one already speaking", teacher.sendSpeakInviteReq("s1", false));
    }

    /**
     * With one seat taken, the agree and controlRemoteUser each produce one deny for the teacher,
     * two in all, and s2 stays in the apply list.
     */
    @Test
    public void noMoreSpeakersThanTheRoomAllows() {
        room.partnerConfig.addProperty("maxSpeakers", 1);
        SpeakQueueVM teacher = enter("T1", "Tina").getSpeakQueueVM();
        LiveRoom first = enter("S1", "Sam");
        LiveRoom second = enter("S2", "Sid");
        List<IMediaControlModel> denied = new ArrayList<>();
        teacher.getObservableOfMediaControlDeny().subscribe(denied::add);

        first.getSpeakQueueVM().requestSpeakApply();
        await(() -> applied(teacher, "s1"));
        teacher.agreeSpeakApply("s1");
        await(() -> speaking(teacher, "s1"));

        second.getSpeakQueueVM().requestSpeakApply();
        await(() -> applied(teacher, "s2"));
        teacher.agreeSpeakApply("s2");
        assertFalse(teacher.controlRemoteUser("s2", false, false));
        settle();
        assertEquals(2, denied.size());
        assertFalse(second.getRecorder().isPublishing());
        assertTrue("still waiting", applied(teacher, "s2"));

        // closeOtherSpeak frees the seat, after which the same agree for s2 succeeds.
        teacher.closeOtherSpeak("s1");
        await(() -> !speaking(teacher, "s1"));
        assertFalse(first.getRecorder().isPublishing());
        teacher.agreeSpeakApply("s2");
        await(() -> speaking(teacher, "s2"));
    }

    /**
     * Mix mode is turned on before subscribing, so mixPresenters holds only changes that arrive
     * later.
     */
    @Test
    public void presenterSwitchInMixModeClosesTheOldStudentPresenter() {
        SpeakQueueVM teacher = enter("T1", "Tina").getSpeakQueueVM();
        LiveRoom studentRoom = enter("S1", "Sam");
        SpeakQueueVM student = studentRoom.getSpeakQueueVM();
        assertEquals("t1", student.getPresenter());
        student.setMixModeOn(true);
        List<String> mixPresenters = new ArrayList<>();
        student.getObservableOfMixModePresenterChange().subscribe(u -> mixPresenters.add(u.getNumber()));

        // The student's own switch request changes nothing, so only the teacher's switch to s1 is
        // heard.
        student.requestSwitchPresenter("s2");
        teacher.requestSwitchPresenter("s1");
        await(() -> "s1".equals(student.getPresenter()));
        assertEquals("a student switches nothing", Arrays.asList("s1"), mixPresenters);
        assertEquals("s1", enter("S2", "Sid").getSpeakQueueVM().getPresenter());

        // The student starts publishing by itself; when the teacher takes the presenter back, the
        // student stops publishing.
        studentRoom.getRecorder().attachAVideo();
        studentRoom.getRecorder().publish();
        await(() -> speaking(teacher, "s1"));
        teacher.requestSwitchPresenter("t1");
        await(() -> "t1".equals(student.getPresenter()));
        assertFalse(studentRoom.getRecorder().isPublishing());
    }

    @Test
    public void mirrorModesAndDrawingPermissionReachStudentAndLatecomers() {
        SpeakQueueVM teacher = enter("T1", "Tina").getSpeakQueueVM();
        SpeakQueueVM student = enter("S1", "Sam").getSpeakQueueVM();
        List<VideoMirrorMode> mine = new ArrayList<>();
        student.getObservableOfMySelfMirrorMode().subscribe(mine::add);
        List<Boolean> drawing = new ArrayList<>();
        student.getPublishSubjectOfDrawingAuth().subscribe(drawing::add);

        // The same request is sent twice, and the student hears HORIZONTAL first and then
        // VERTICAL.
        teacher.requestMirrorModeSwitch("s1", "MainCamera", true, false);
        await(() -> mine.size() == 1);
        teacher.requestMirrorModeSwitch("s1", "MainCamera", true, false);
        await(() -> mine.size() == 2);
        assertEquals(Arrays.asList(VideoMirrorMode.HORIZONTAL, VideoMirrorMode.VERTICAL), mine);

        // A non-null return means the request was refused; the teacher's call returns null and the
        // grant arrives at the student.
        assertNotNull("a student grants nothing", student.requestStudentDrawingAuthChange(true, "s1"));
        assertNull(teacher.requestStudentDrawingAuthChange(true, "s1"));
        await(student::getDrawingAuth);
        assertEquals(Arrays.asList(true), drawing);

        // The latecomer gets both the vertical-mirror set and the drawing-permission set, each
        // holding s1, from the server on entry.
        SpeakQueueVM late = enter("S2", "Sid").getSpeakQueueVM();
        assertEquals(Collections.singleton("s1"), late.getVerticalMirrorModeSet());
        assertEquals(Collections.singleton("s1"), late.getStudentsDrawingAuthSet());

        teacher.requestStudentDrawingAuthChange(false, "s1");
        await(() -> !student.getDrawingAuth());
        assertEquals(Arrays.asList(true, false), drawing);
    }

    /**
     * The assist-camera code S1_camera is registered with number s1_camera before the owner asks
     * for the camera URL.
     */
    @Test
    public void assistCameraStandsForItsOwnerAndStopsWhenTold() {
        server.addCode("S1_camera", ROOM_ID, "s1_camera", "Student");
        SpeakQueueVM owner = enter("S1", "Sam").getSpeakQueueVM();
        // The URL carries the code of the camera account, which the next step uses to enter as the
        // camera.
        String url = owner.getObservableOfAsCameraUrl(0).blockingFirst();
        assertTrue(url, url.contains("code=S1_camera"));

        LiveRoom cameraRoom = enter("S1_camera", "Sam_camera");
        SpeakQueueVM camera = cameraRoom.getSpeakQueueVM();
        // The camera client stands in the room for s1 as its replaced user.
        assertEquals("s1", camera.getReplacedUser().getNumber());
        assertTrue(camera.enableAsCamera());
        List<Boolean> stopped = new ArrayList<>();
        camera.getObservableOfStopAsCamera().subscribe(stopped::add);

        cameraRoom.getRecorder().attachAVideo();
        cameraRoom.getRecorder().publish();
        await(owner::hasAsCameraUser);
        // Stopping the assist camera tells the camera client once, with true, and ends its
        // publishing.
        owner.stopAsCameraUser();
        await(() -> !owner.hasAsCameraUser());
        assertEquals(Arrays.asList(true), stopped);
        assertFalse(cameraRoom.getRecorder().isPublishing());
    }
}
