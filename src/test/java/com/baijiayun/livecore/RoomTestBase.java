package com.baijiayun.livecore;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.listener.LPLaunchListener;
import com.baijiayun.livecore.models.LPJoinCodeEnterRoomModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.livecore.LiveRoomServer;

/**
 * A room on the stand-in room server with a teacher (code T1) and a student (code S1) to enter it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RoomTestBase {
    protected static final long ROOM_ID = 4001;
    protected LiveRoomServer server;
    protected LiveRoomServer.Room room;
    protected final List<LiveRoom> rooms = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new LiveRoomServer().startAndWait();
        room = server.addRoom(ROOM_ID, "Test room", "Multi");
        server.addCode("T1", ROOM_ID, "t1", "Teacher");
        server.addCode("S1", ROOM_ID, "s1", "Student");
        server.addCode("S2", ROOM_ID, "s2", "Student");
        System.setProperty(LiveSDK.HOST_PROPERTY, server.url());
    }

    @After
    public void stopServer() throws Exception {
        for (LiveRoom liveRoom : rooms) liveRoom.quitRoom();
        server.stop(500);
        System.clearProperty(LiveSDK.HOST_PROPERTY);
    }

    /** What a launch listener heard. */
    protected static class Launch implements LPLaunchListener {
        public final List<Integer> steps = new ArrayList<>();
        public LiveRoom room;
        public LPError error;

        @Override
        public void onLaunchSteps(int step, int totalSteps) {
            steps.add(step);
        }

        @Override
        public void onLaunchError(LPError error) {
            this.error = error;
        }

        @Override
        public void onLaunchSuccess(LiveRoom liveRoom) {
            room = liveRoom;
        }

        boolean done() {
            return room != null || error != null;
        }
    }

    protected Launch launch(String code, String name) {
        Launch launch = new Launch();
        LiveSDK.enterRoom(RuntimeEnvironment.getApplication(), new LPJoinCodeEnterRoomModel(code, name, null), launch);
        await(launch::done);
        if (launch.room != null) rooms.add(launch.room);
        return launch;
    }

    /** Enters the room by code and waits until the others in it have been told. */
    protected LiveRoom enter(String code, String name) {
        Launch launch = launch(code, name);
        assertTrue("entered with " + code + ": " + launch.error, launch.room != null);
        settle();
        return launch.room;
    }

    /** Runs the main looper until the condition holds (fails after 10 s). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            pause(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets messages in flight arrive (the relay answers within a few milliseconds here). */
    protected static void settle() {
        for (int i = 0; i < 15; i++) {
            pause(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Moves the main looper's clock on (timers of the view models). */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
