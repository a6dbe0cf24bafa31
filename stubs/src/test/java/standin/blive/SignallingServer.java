/**
 * Stand-in for the BLive signalling server (not served): JSON-RPC over WebSocket on 127.0.0.1.
 * Requests {jsonrpc, id, method, params, timestamp} get {jsonrpc, id, result} built from what they
 * carry (login and switchRole tell failure by result.code; other calls fail as {jsonrpc, id,
 * error}); pushes are {jsonrpc, method, result} without an id. A second login of the same user in
 * a room pushes conflictLogin to the first; a mix started, started again with its taskId, or
 * stopped pushes streamAdded, streamUpdate or streamRemoved to the room's other users.
 */
package standin.blive;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SignallingServer extends WebSocketServer {
    private final CountDownLatch started = new CountDownLatch(1);
    /** The user each socket logged in as: roomId/userId. */
    private final Map<WebSocket, String> users = new ConcurrentHashMap<>();
    /** Every request's method, in the order received (for the examples and the tests). */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger mixCount = new AtomicInteger();
    private int holdReplies;
    private final List<Runnable> heldReplies = new ArrayList<>();

    public SignallingServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    /** Starts the server and waits until it listens. */
    public SignallingServer startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("signalling server did not start");
        return this;
    }

    /** ws://127.0.0.1:PORT */
    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    /** Holds the next n replies and then sends them in reverse order (an out-of-order answer). */
    public synchronized void replyInReverse(int n) {
        holdReplies = n;
    }

    /** Pushes a message without id to every socket logged in to the room. */
    public void push(String roomId, String method, JsonObject result) {
        for (Map.Entry<WebSocket, String> e : users.entrySet()) {
            if (e.getValue().startsWith(roomId + "/")) send(e.getKey(), pushOf(method, result));
        }
    }

    /** Closes every socket without a closing handshake, as a dropped network would. */
    public void dropAll() {
        for (WebSocket socket : getConnections()) socket.closeConnection(1006, "dropped");
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        users.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) ex.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject req = JsonParser.parseString(message).getAsJsonObject();
        String method = req.get("method").getAsString();
        JsonObject params = req.has("params") ? req.getAsJsonObject("params") : new JsonObject();
        received.add(method);
        JsonObject result = answer(conn, method, params);
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        reply.add("id", req.get("id"));
        boolean error = result.has("code") && result.get("code").getAsInt() != 0 && !method.equals("loginReq") && !method.equals("switchRole");
        reply.add(error ? "error" : "result", result);
        reply(conn, reply.toString());
    }

    private synchronized void reply(WebSocket conn, String text) {
        if (holdReplies == 0) {
            send(conn, text);
            return;
        }
        heldReplies.add(() -> send(conn, text));
        if (heldReplies.size() == holdReplies) {
            holdReplies = 0;
            Collections.reverse(heldReplies);
            heldReplies.forEach(Runnable::run);
            heldReplies.clear();
        }
    }

    private JsonObject answer(WebSocket conn, String method, JsonObject params) {
        String user = users.get(conn);
        switch (method) {
            case "loginReq":
                return login(conn, params);
            case "heartbeat":
                JsonObject beat = new JsonObject();
                beat.add("timestamp", params.get("timestamp"));
                return beat;
            case "switchRole":
                if (user == null) return status(403, "not logged in");
                JsonObject role = status(0, "ok");
                role.addProperty("userId", user.substring(user.indexOf('/') + 1));
                role.add("roleType", params.get("roleType"));
                return role;
            case "startMixTranscode": {
                if (user == null) return status(403, "not logged in");
                String taskId = str(params, "taskId");
                boolean update = !taskId.isEmpty();
                if (!update) taskId = "mix-" + mixCount.incrementAndGet();
                JsonObject mix = mixOf(params, taskId);
                pushToOthers(conn, user, update ? "streamUpdate" : "streamAdded", mix);
                return mix;
            }
            case "stopMixTranscode": {
                if (user == null) return status(403, "not logged in");
                JsonObject mix = mixOf(params, str(params, "taskId"));
                pushToOthers(conn, user, "streamRemoved", mix);
                return mix;
            }
            default:
                return status(-32601, "method not found: " + method);
        }
    }

    private JsonObject login(WebSocket conn, JsonObject params) {
        String roomId = str(params, "roomId");
        String userId = str(params, "userId");
        if (roomId.isEmpty() || userId.isEmpty() || str(params, "token").isEmpty()) {
            return status(401, "roomId, userId and token are needed");
        }
        String user = roomId + "/" + userId;
        for (Map.Entry<WebSocket, String> e : users.entrySet()) {
            if (e.getValue().equals(user) && e.getKey() != conn) {
                users.remove(e.getKey());
                JsonObject conflict = new JsonObject();
                conflict.addProperty("userId", userId);
                send(e.getKey(), pushOf("conflictLogin", conflict));
            }
        }
        users.put(conn, user);
        return status(0, "ok");
    }

    private void pushToOthers(WebSocket from, String user, String method, JsonObject result) {
        String room = user.substring(0, user.indexOf('/') + 1);
        for (Map.Entry<WebSocket, String> e : users.entrySet()) {
            if (e.getKey() != from && e.getValue().startsWith(room)) send(e.getKey(), pushOf(method, result));
        }
    }

    private static JsonObject mixOf(JsonObject params, String taskId) {
        JsonObject mix = new JsonObject();
        mix.addProperty("taskId", taskId);
        mix.addProperty("streamUrl", "rtmp://127.0.0.1/live/" + str(params, "roomId") + "-" + taskId);
        return mix;
    }

    private static String pushOf(String method, JsonObject result) {
        JsonObject push = new JsonObject();
        push.addProperty("jsonrpc", "2.0");
        push.addProperty("method", method);
        push.add("result", result);
        return push.toString();
    }

    private static JsonObject status(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static void send(WebSocket socket, String text) {
        if (socket.isOpen()) socket.send(text);
    }
}
