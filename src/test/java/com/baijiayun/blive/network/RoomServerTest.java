/*
 * Robolectric tests of RoomServer against a local SignallingServer started for each test. They
 * check that requests go out only after the login reply, and in order. They also check that
 * replies and server pushes reach the matching Rx subjects, the heartbeat timing, and moving
 * through backup addresses. Every client made by client() is kept, so tearDown can disconnect it
 * before stopping the server. RxJavaPlugins is reset so that a replaced computation scheduler
 * cannot leak into later tests.
 */
package com.baijiayun.blive.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiayun.blive.bean.Agent;
import com.baijiayun.blive.bean.LoginReq;
import com.baijiayun.blive.bean.MixSteamAddressBean;
import com.baijiayun.blive.context.BLiveDef;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.blive.SignallingServer;

@RunWith(RobolectricTestRunner.class)
public class RoomServerTest {
    private SignallingServer server;
    private final List<RoomServer> clients = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new SignallingServer().startAndWait();
    }

    @After
    public void stop() throws Exception {
        RxJavaPlugins.reset();
        for (RoomServer client : clients) client.disconnect();
        server.stop(500);
    }

    private RoomServer client(String address) {
        RoomServer client = new RoomServer();
        clients.add(client);
        client.setAddress(address);
        return client;
    }

    private static LoginReq loginOf(String userId, String token) {
        // Every login joins room-1 as ANCHOR, and only the user and token vary. An empty token is
        // expected to make the login fail.
        return new LoginReq("app", "room-1", userId, token, BLiveDef.BLiveRoleType.ANCHOR.getType());
    }

    private static BLiveDef.MixStreamParams newMix() {
        // A mix of one stream, "cam", at 1280x720, with an empty first argument.
        return new BLiveDef.MixStreamParams("", 1280, 720, Arrays.asList("cam"));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, then checks once more. A condition
        // that turned true during the last sleep still passes.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) Thread.sleep(20);
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    private static int freePort() throws Exception {
        // Port 0 lets the OS pick a free port. Once the socket closes, nothing listens there,
        // which gives the backup test an address that cannot be reached.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private int count(String method) {
        // Counted while holding the list's own lock, because Collections.frequency iterates over
        // it.
        synchronized (server.received) {
            return Collections.frequency(server.received, method);
        }
    }

    @Test
    public void logsInAndEachCallReachesItsSubject() throws Exception {
        RoomServer room = client(server.url());
        // Observers are attached before connect so they see every value emitted afterwards.
        TestObserver<Boolean> login = room.getSubjectOfLogin().test();
        // Switching to AUDIENCE is expected to come back as role type 2.
        TestObserver<Integer> role = room.getSubjectOfSwitchRole().map(u -> u.getRoleType()).test();
        TestObserver<String> started = room.getSubjectOfStartMixTranscode().test();
        TestObserver<String> stopped = room.getSubjectOfStopMixTranscode().test();

        room.connect();
        room.login(loginOf("alice", "t"));
        room.switchRole(BLiveDef.BLiveRoleType.AUDIENCE);
        room.startMixTranscode(newMix(), "app", "room-1");
        login.awaitCount(1);
        role.awaitCount(1);
        started.awaitCount(1);
        // The stop uses the task id returned by the start reply, mix-1.
        room.stopMixTranscode(started.values().get(0));
        stopped.awaitCount(1);

        login.assertValues(true);
        role.assertValues(2);
        started.assertValues("mix-1");
        stopped.assertValues("mix-1");
        // received records method names in arrival order, so this line also checks the order.
        assertEquals(Arrays.asList("loginReq", "switchRole", "startMixTranscode", "stopMixTranscode"), server.received);
    }

    @Test
    public void callsWaitForTheLoginResultAndGoOutEvenWhenItFails() throws Exception {
        RoomServer room = client(server.url());
        TestObserver<Boolean> login = room.getSubjectOfLogin().test();
        TestObserver<Object> role = room.getSubjectOfSwitchRole().cast(Object.class).test();
        room.connect();
        // A switchRole sent before login is held back: even once connected, nothing reaches the
        // server.
        room.switchRole(BLiveDef.BLiveRoleType.AUDIENCE);
        waitFor(() -> room.getWSConnectionState() == BJNetworkClientState.Connected);
        Thread.sleep(200);
        assertEquals(Collections.emptyList(), server.received);

        // An empty token makes the login fail, yet the held switchRole still goes out right after
        // loginReq. No role value reaches its subject.
        room.login(loginOf("alice", ""));
        login.awaitCount(1);
        waitFor(() -> server.received.size() == 2);
        Thread.sleep(200);

        login.assertValues(false);
        assertEquals(Arrays.asList("loginReq", "switchRole"), server.received);
        role.assertNoValues();
    }

    @Test
    public void anOutOfOrderReplyIsHeldBackAndMatchedToItsOwnRequest() throws Exception {
        RoomServer room = client(server.url());
        TestObserver<Boolean> login = room.getSubjectOfLogin().test();
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        room.getSubjectOfStartMixTranscode().subscribe(id -> seen.add("started " + id));
        room.getSubjectOfStopMixTranscode().subscribe(id -> seen.add("stopped " + id));
        room.connect();
        room.login(loginOf("alice", "t"));
        login.awaitCount(1);

        // The server is set to reverse its next two replies, so the stop reply comes first. The
        // expected list shows each reply still matched to its own request and delivered in request
        // order.
        server.replyInReverse(2);
        room.startMixTranscode(newMix(), "app", "room-1");
        room.stopMixTranscode("mix-9");
        waitFor(() -> seen.size() == 2);

        assertEquals(Arrays.asList("started mix-1", "stopped mix-9"), seen);
    }

    @Test
    public void aHeartbeatGoesOutEveryTenSecondsAndOnlyOnceAfterAReconnect() throws Exception {
        // From here on, every computation-scheduler timer runs on a virtual clock that the test
        // moves by hand.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RoomServer room = client(server.url());
        TestObserver<Boolean> login = room.getSubjectOfLogin().test();
        room.connect();
        room.login(loginOf("alice", "t"));
        login.awaitCount(1);

        clock.advanceTimeBy(9, TimeUnit.SECONDS);
        // Idling the main looper runs any main-thread work that became due when the clock moved.
        // The sleep that follows gives a send time to reach the server.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        // At 9 s no heartbeat has gone out; at 10 s exactly one has.
        assertEquals(0, count("heartbeat"));
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> count("heartbeat") == 1);

        // dropAll forces a reconnect. After it, another 10 s of virtual time must add exactly one
        // heartbeat, for a total of 2. A reconnect that left a second timer running would push the
        // count above 2.
        server.dropAll();
        waitFor(() -> room.reconnectCount == 1 && room.getWSConnectionState() == BJNetworkClientState.Connected);
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> count("heartbeat") >= 2);
        Thread.sleep(200);
        assertEquals(2, count("heartbeat"));
    }

    @Test
    public void eachFailureMovesToTheNextBackupAgentAndWrapsAround() throws Exception {
        // Nothing listens on the primary address or the first backup; only the second backup is
        // the server.
        String down = "ws://127.0.0.1:" + freePort();
        RoomServer room = client(down);
        room.setBackupIpAddrs(Arrays.asList(new Agent("ws://127.0.0.1:" + freePort()), new Agent(server.url())));
        TestObserver<Boolean> login = room.getSubjectOfLogin().test();

        room.connect();
        room.login(loginOf("alice", "t"));
        login.awaitCount(1);
        login.assertValues(true);
        // Two failed connections, to the primary and then to the first backup, bring
        // reconnectCount to 2 and leave the client on the server's address.
        assertEquals(2, room.reconnectCount);
        assertEquals(server.url(), room.getCurrentIpAddress());

        server.dropAll();
        // After the drop, exactly two more reconnects must pass before the client is connected to
        // the server's address again.
        waitFor(() -> room.reconnectCount == 4 && room.getWSConnectionState() == BJNetworkClientState.Connected);
        assertEquals(server.url(), room.getCurrentIpAddress());
    }

    @Test
    public void serverPushesReachTheirSubjectsAndASecondLoginConflicts() throws Exception {
        RoomServer first = client(server.url());
        TestObserver<Boolean> login = first.getSubjectOfLogin().test();
        TestObserver<String> added = first.getSubjectOfMixAddressAdd().map(MixSteamAddressBean::getStreamUrl).test();
        TestObserver<String> updated = first.getSubjectOfMixAddressUpdate().map(MixSteamAddressBean::getTaskId).test();
        TestObserver<String> removed = first.getSubjectOfMixAddressRemove().map(MixSteamAddressBean::getTaskId).test();
        TestObserver<Boolean> conflict = first.getSubjectOfConflictLogin().test();
        first.connect();
        first.login(loginOf("alice", "t"));
        login.awaitCount(1);

        // One task is pushed to room-1 as added, updated and then removed. The added value is read
        // by its stream URL, the other two by task id.
        JsonObject mix = new JsonObject();
        mix.addProperty("taskId", "mix-5");
        mix.addProperty("streamUrl", "rtmp://127.0.0.1/live/mix-5");
        server.push("room-1", "streamAdded", mix);
        server.push("room-1", "streamUpdate", mix);
        server.push("room-1", "streamRemoved", mix);
        // A second client logs in as the same user. The first client is expected to receive a
        // single conflict notice.
        RoomServer second = client(server.url());
        second.connect();
        second.login(loginOf("alice", "t"));
        conflict.awaitCount(1);
        // Waiting for the removed value as well makes sure all three pushes have arrived before
        // the asserts.
        removed.awaitCount(1);

        added.assertValues("rtmp://127.0.0.1/live/mix-5");
        updated.assertValues("mix-5");
        removed.assertValues("mix-5");
        conflict.assertValues(true);
    }
}
