package host.examples;

import com.baijiayun.blive.bean.Agent;
import com.baijiayun.blive.bean.LoginReq;
import com.baijiayun.blive.context.BLiveDef;
import com.baijiayun.blive.network.RoomServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Example;
import host.Host;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import standin.blive.SignallingServer;

/**
 * Example: {@code ./start BLiveSignalling [peer] [conflict] [stop]} connects the signalling client
 * {@code RoomServer} to the stand-in server (its first address is down, so it moves on to a backup
 * agent), logs in as alice, switches role and starts a mix. Steps: {@code peer} has bob log in to
 * the room and start, update and stop a mix of his (alice gets streamAdded, streamUpdate,
 * streamRemoved); {@code conflict} logs alice in a second time elsewhere; {@code stop} stops alice's
 * mix.
 */
public class BLiveSignalling implements Example {
    private SignallingServer server;
    private final List<RoomServer> clients = new ArrayList<>();
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /** The task id of each client's last started mix. */
    private final Map<RoomServer, String> mixIds = new HashMap<>();

    @Override
    public void start(Host host) throws Exception {
        server = new SignallingServer().startAndWait();
        host.show("signalling server " + server.url());
        RoomServer alice = client(host, "alice");
        int down;
        try (ServerSocket free = new ServerSocket(0)) {
            down = free.getLocalPort();
        }
        alice.setAddress("ws://127.0.0.1:" + down);
        alice.setBackupIpAddrs(Arrays.asList(new Agent(server.url())));
        alice.connect();
        alice.login(new LoginReq("demo-app", "room-1", "alice", "token-alice", BLiveDef.BLiveRoleType.ANCHOR.getType()));
        alice.switchRole(BLiveDef.BLiveRoleType.AUDIENCE);
        alice.startMixTranscode(new BLiveDef.MixStreamParams("", 1280, 720, Arrays.asList("alice-cam")), "demo-app", "room-1");
        host.waitMs(800);
        host.show("alice connected to " + alice.getCurrentIpAddress() + " after " + alice.reconnectCount + " failed address(es)");
    }

    @Override
    public boolean step(Host host, String step) throws Exception {
        switch (step) {
            case "peer": {
                RoomServer bob = client(host, "bob");
                bob.setAddress(server.url());
                bob.connect();
                bob.login(new LoginReq("demo-app", "room-1", "bob", "token-bob", BLiveDef.BLiveRoleType.ANCHOR.getType()));
                bob.startMixTranscode(new BLiveDef.MixStreamParams("", 640, 360, Arrays.asList("bob-cam")), "demo-app", "room-1");
                host.waitMs(500);
                String bobMix = mixIds.get(bob);
                bob.startMixTranscode(new BLiveDef.MixStreamParams(bobMix, 1280, 720, Arrays.asList("bob-cam", "bob-screen")), "demo-app", "room-1");
                host.waitMs(300);
                bob.stopMixTranscode(bobMix);
                host.waitMs(500);
                return true;
            }
            case "conflict": {
                RoomServer other = client(host, "alice (2nd device)");
                other.setAddress(server.url());
                other.connect();
                other.login(new LoginReq("demo-app", "room-1", "alice", "token-alice", BLiveDef.BLiveRoleType.ANCHOR.getType()));
                host.waitMs(500);
                return true;
            }
            case "stop":
                clients.get(0).stopMixTranscode(mixIds.get(clients.get(0)));
                host.waitMs(500);
                return true;
            default:
                return false;
        }
    }

    /** A client whose subjects show what came back, on the main thread, under the user's name. */
    private RoomServer client(Host host, String name) {
        RoomServer room = new RoomServer();
        clients.add(room);
        show(host, name, "login ok", room.getSubjectOfLogin());
        show(host, name, "role now", room.getSubjectOfSwitchRole().map(u -> u.getUserId() + " type " + u.getRoleType()));
        show(host, name, "mix started", room.getSubjectOfStartMixTranscode().doOnNext(id -> mixIds.put(room, id)));
        show(host, name, "mix stopped", room.getSubjectOfStopMixTranscode());
        show(host, name, "streamAdded", room.getSubjectOfMixAddressAdd().map(m -> m.getTaskId() + " " + m.getStreamUrl()));
        show(host, name, "streamUpdate", room.getSubjectOfMixAddressUpdate().map(m -> m.getTaskId() + " " + m.getStreamUrl()));
        show(host, name, "streamRemoved", room.getSubjectOfMixAddressRemove().map(m -> m.getTaskId()));
        show(host, name, "conflictLogin", room.getSubjectOfConflictLogin());
        return room;
    }

    private void show(Host host, String name, String what, Observable<?> subject) {
        Consumer<Object> line = value -> host.show(name + ": " + what + " " + value);
        subscriptions.add(subject.observeOn(AndroidSchedulers.mainThread()).subscribe(line));
    }

    @Override
    public void stop(Host host) throws Exception {
        subscriptions.clear();
        for (RoomServer room : clients) room.disconnect();
        if (server != null) server.stop(500);
    }
}
