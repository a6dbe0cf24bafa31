/*
 * Checks entering a room through LiveSDK, and the room-wide state that follows, by launching
 * clients against the room server. Codes such as "S1" and "T1" stand for a user number and role,
 * as server.addCode shows for T2. launch() returns a Launch holding the error, the recorded steps
 * and the entered room; enter() is used where only the room matters. The tests cover entry by code
 * and by sign, the errors entry can report, class start and end, login conflict and kick-out, and
 * broadcasts with their per-key cache.
 */
package com.baijiayun.livecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPSignEnterRoomModel;
import com.baijiayun.livecore.models.LPUserModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.livecore.LiveRoomServer;

/** Entering a room, its state and roles, and the room-wide messages. */
public class LiveSDKTest extends RoomTestBase {

    @Test
    public void entersByCodeThroughEveryStep() {
        Launch launch = launch("S1", "Sam");
        assertNull(launch.error);
        // The asserted list fixes both how many entry steps Launch records and their order, 1 to
        // 4.
        assertEquals(Arrays.asList(1, 2, 3, 4), launch.steps);
        LiveRoom room = launch.room;
        assertEquals(ROOM_ID, room.getRoomId());
        assertEquals("Sam", room.getCurrentUser().getName());
        assertEquals(LPConstants.LPUserType.Student, room.getCurrentUser().getType());
        assertFalse(room.isTeacherOrAssistant());
    }

    @Test
    public void entersBySignOnlyWithTheServersSign() {
        LPUserModel user = new LPUserModel("s9", "Sue", LPConstants.LPUserType.Assistant);
        Launch ok = new Launch();
        // A sign made by LiveRoomServer.sign for the same room, number and role lets Sue in as an
        // Assistant.
        LiveSDK.enterRoom(RuntimeEnvironment.getApplication(),
                new LPSignEnterRoomModel(ROOM_ID, user, LiveRoomServer.sign(ROOM_ID, "s9", "Assistant")), ok);
        await(ok::done);
        rooms.add(ok.room);
        assertTrue(ok.room.isTeacherOrAssistant());

        Launch forged = new Launch();
        LiveSDK.enterRoom(RuntimeEnvironment.getApplication(),
                new LPSignEnterRoomModel(ROOM_ID, user, LiveRoomServer.sign(ROOM_ID, "s9", "Teacher")), forged);
        await(forged::done);
        assertEquals(LPError.CODE_ERROR_LOGIN_REFUSED, forged.error.getCode());
    }

    @Test
    public void launchErrors() throws Exception {
        assertEquals(LPError.CODE_ERROR_LOGIN_REFUSED, launch("NOPE", "Sam").error.getCode());
        // An unknown code and an empty code are both refused with the same error.
        assertEquals(LPError.CODE_ERROR_LOGIN_REFUSED, launch("", "Sam").error.getCode());

        enter("T1", "Tina");
        server.addCode("T2", ROOM_ID, "t2", "Teacher");
        // With checkTeacherUnique on, a second teacher code entering while T1 is present gets
        // UNIQUE_CONFLICT. The flag is static, so finally resets it to keep it out of the other
        // tests.
        LiveSDK.checkTeacherUnique = true;
        try {
            assertEquals(LPError.CODE_ERROR_LOGIN_UNIQUE_CONFLICT, launch("T2", "Tom").error.getCode());
        } finally {
            LiveSDK.checkTeacherUnique = false;
        }

        // Binding port 0 picks a free local port, and closing the socket at the end of the try
        // leaves nothing listening on it, so pointing HOST_PROPERTY there makes entry fail with
        // NETWORK_FAILURE.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty(LiveSDK.HOST_PROPERTY, "ws://127.0.0.1:" + free.getLocalPort());
        }
        assertEquals(LPError.CODE_ERROR_NETWORK_FAILURE, launch("S1", "Sam").error.getCode());
    }

    @Test
    public void classStartsForEveryoneAndLatecomersKnow() {
        LiveRoom teacher = enter("T1", "Tina");
        LiveRoom student = enter("S1", "Sam");
        List<Boolean> switches = new ArrayList<>();
        student.getObservableOfClassSwitch().subscribe(switches::add);
        assertFalse(student.isClassStarted());
        // The student's start request returns INVALID_STATE at once, while the teacher's returns
        // null. The started state then reaches the student asynchronously, hence the await.
        assertEquals(LPError.CODE_ERROR_INVALID_STATE, student.requestClassStart().getCode());
        assertNull(teacher.requestClassStart());
        await(student::isClassStarted);
        assertEquals(Arrays.asList(true), switches);
        LiveRoom late = enter("S2", "Sid");
        // The latecomer entered after the start and reports started without any await.
        assertTrue(late.isClassStarted());
        teacher.requestClassEnd();
        await(() -> !student.isClassStarted());
    }

    @Test
    public void loginConflictAndKickOutReachTheRoomListener() {
        LiveRoom first = enter("S1", "Sam");
        List<Long> errors = new ArrayList<>();
        first.setOnLiveRoomListener(error -> errors.add(error.getCode()));
        // Entering a second time with the same code S1 makes the first client's room listener
        // report LOGIN_CONFLICT. The cast lets contains compare against the Long values stored in
        // errors.
        enter("S1", "Sam");
        await(() -> errors.contains((long) LPError.CODE_ERROR_LOGIN_CONFLICT));

        LiveRoom teacher = enter("T1", "Tina");
        LiveRoom other = enter("S2", "Sid");
        List<LPError> kicked = new ArrayList<>();
        other.getObservableOfKickOut().subscribe(kicked::add);
        teacher.requestKickOut("s2");
        await(() -> !kicked.isEmpty());
    }

    @Test
    public void broadcastAndItsCache() {
        LiveRoom teacher = enter("T1", "Tina");
        LiveRoom student = enter("S1", "Sam");
        List<String> seen = new ArrayList<>();
        student.getObservableOfBroadcast().subscribe(kv -> seen.add(kv.key + "=" + kv.value));
        // The third argument decides caching: page=3, sent with true, comes back from
        // requestBroadcastCache, while ping, sent with false, does not.
        teacher.sendBroadcast("page", 3, true);
        teacher.sendBroadcast("ping", "x", false);
        await(() -> seen.size() == 2);
        // Values arrive as JSON, so the string x keeps its quotes while the number 3 prints bare.
        assertEquals(Arrays.asList("page=3", "ping=\"x\""), seen);

        LiveRoom late = enter("S2", "Sid");
        List<String> cached = new ArrayList<>();
        late.getObservableOfBroadcastCache().subscribe(kv -> cached.add(kv.key + "=" + kv.value));
        late.requestBroadcastCache("page");
        late.requestBroadcastCache("ping");
        await(() -> !cached.isEmpty());
        // settle() after the first cached reply leaves room for a reply to ping to arrive, so the
        // assertion shows that none comes.
        settle();
        assertEquals(Arrays.asList("page=3"), cached);
    }
}
