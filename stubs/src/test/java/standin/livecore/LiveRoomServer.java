/**
 * Stand-in for the live room server (not served): JSON messages over WebSocket on 127.0.0.1, each
 * with its message_type. It answers a login_req (a join code it was given, or a room id with a
 * user and a sign made by {@link #sign}) with login_res: the room, its partner config and
 * expressions, the user and the users in (a refusal is a code and a message); it tells the room
 * user_in and user_out, and the older login login_conflict when the same user logs in again.
 * Every other message is relayed to the room, the sender included, or only to the user numbered
 * in "to" and the sender. It keeps the last message that carries a cache_key and hands it back on
 * cache_req (marked "cached"), sums the room's likes into like_send's "total", pages the product
 * list (product_list_req, kept as set and as product_shelf changes it) and the user list
 * (user_list_req). All rules and lists of the room live in the client's core.
 */
package standin.livecore;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LiveRoomServer extends WebSocketServer {
    /** The partner key that signs sign-in requests. */
    public static final String PARTNER_KEY = "stand-in-partner-key";

    /** A room: its info, partner config, expressions, cache and likes. */
    public static class Room {
        public final JsonObject info = new JsonObject();
        public final JsonObject partnerConfig = new JsonObject();
        public final JsonArray expressions = new JsonArray();
        public final JsonArray products = new JsonArray();
        final Map<String, JsonObject> cache = new ConcurrentHashMap<>();
        long likes;
    }

    private final CountDownLatch started = new CountDownLatch(1);
    private final Map<Long, Room> rooms = new ConcurrentHashMap<>();
    /** Join code to {room_id, user}. */
    private final Map<String, JsonObject> codes = new ConcurrentHashMap<>();
    /** Each logged-in socket's room id and user. */
    private final Map<WebSocket, Long> roomOf = new ConcurrentHashMap<>();
    private final Map<WebSocket, JsonObject> userOf = new ConcurrentHashMap<>();
    /** Every message type received, in order (for the examples and the tests). */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    public LiveRoomServer() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    public LiveRoomServer startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("room server did not start");
        return this;
    }

    /** ws://127.0.0.1:PORT */
    public String url() {
        return "ws://127.0.0.1:" + getPort();
    }

    /** Adds a room; its info and config may be filled in afterwards. */
    public Room addRoom(long roomId, String title, String roomType) {
        Room room = new Room();
        room.info.addProperty("roomId", roomId);
        room.info.addProperty("title", title);
        room.info.addProperty("roomType", roomType);
        rooms.put(roomId, room);
        return room;
    }

    /** Issues a join code for a user of a room; type is Student, Teacher, Assistant or Visitor. */
    public void addCode(String code, long roomId, String number, String type) {
        JsonObject entry = new JsonObject();
        entry.addProperty("room_id", roomId);
        entry.add("user", user(number, null, type));
        codes.put(code, entry);
    }

    /** The sign a partner's server makes for a user entering a room. */
    public static String sign(long roomId, String number, String type) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (roomId + "&" + number + "&" + type + "&" + PARTNER_KEY).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject user(String number, String name, String type) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", number);
        user.addProperty("number", number);
        if (name != null) user.addProperty("name", name);
        user.addProperty("type", type);
        return user;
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
        Long roomId = roomOf.remove(conn);
        JsonObject user = userOf.remove(conn);
        if (roomId != null) {
            JsonObject out = new JsonObject();
            out.addProperty("message_type", "user_out");
            out.add("user", user);
            toRoom(roomId, out, null);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        String type = message.get("message_type").getAsString();
        received.add(type);
        if (type.equals("login_req")) {
            login(conn, message);
            return;
        }
        Long roomId = roomOf.get(conn);
        if (roomId == null) return;
        Room room = rooms.get(roomId);
        switch (type) {
            case "cache_req": {
                JsonObject kept = room.cache.get(message.get("cache_key").getAsString());
                if (kept != null) {
                    JsonObject copy = kept.deepCopy();
                    copy.addProperty("cached", true);
                    conn.send(copy.toString());
                }
                return;
            }
            case "product_list_req":
                conn.send(page("product_list_res", room.products, message).toString());
                return;
            case "user_list_req": {
                JsonArray users = new JsonArray();
                for (Map.Entry<WebSocket, Long> e : roomOf.entrySet()) {
                    if (e.getValue().equals(roomId)) users.add(userOf.get(e.getKey()));
                }
                conn.send(page("user_list_res", users, message).toString());
                return;
            }
            case "like_send":
                synchronized (room) {
                    room.likes += message.has("count") ? message.get("count").getAsLong() : 1;
                    message.addProperty("total", room.likes);
                    message.addProperty("cache_key", "like");
                    relay(conn, roomId, room, message); // in the lock: the totals go out in the order they were counted
                }
                return;
            case "product_shelf":
                for (JsonElement element : room.products) {
                    JsonObject product = element.getAsJsonObject();
                    if (product.get("productId").getAsString().equals(message.get("product_id").getAsString())) {
                        product.addProperty("shelf", message.get("shelf").getAsBoolean());
                    }
                }
                break;
            default:
        }
        relay(conn, roomId, room, message);
    }

    /** Keeps the message under its cache key and hands it on; a room's messages go out in the order they are kept. */
    private void relay(WebSocket conn, Long roomId, Room room, JsonObject message) {
        synchronized (room) {
            message.add("from", userOf.get(conn));
            if (message.has("cache_key")) room.cache.put(message.get("cache_key").getAsString(), message);
            if (message.has("to")) {
                String to = message.get("to").getAsString();
                for (Map.Entry<WebSocket, JsonObject> e : userOf.entrySet()) {
                    if (e.getKey() == conn || (roomId.equals(roomOf.get(e.getKey()))
                            && to.equals(e.getValue().get("number").getAsString()))) {
                        send(e.getKey(), message.toString());
                    }
                }
            } else {
                toRoom(roomId, message, null);
            }
        }
    }

    /** A socket that closed meanwhile is skipped (its onClose takes it out of the room). */
    private static void send(WebSocket conn, String text) {
        try {
            conn.send(text);
        } catch (WebsocketNotConnectedException e) {
            // the others still get the message
        }
    }

    /** {message_type, list, total} of the items from page * page_size (page from 0). */
    private static JsonObject page(String type, JsonArray all, JsonObject request) {
        int page = request.has("page") ? request.get("page").getAsInt() : 0;
        int size = request.has("page_size") ? request.get("page_size").getAsInt() : all.size();
        JsonArray list = new JsonArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) list.add(all.get(i));
        JsonObject res = new JsonObject();
        res.addProperty("message_type", type);
        res.addProperty("page", page);
        res.add("list", list);
        res.addProperty("total", all.size());
        return res;
    }

    private void login(WebSocket conn, JsonObject req) {
        JsonObject res = new JsonObject();
        res.addProperty("message_type", "login_res");
        long roomId;
        JsonObject user;
        if (req.has("code")) {
            JsonObject entry = codes.get(req.get("code").getAsString());
            if (entry == null) {
                refuse(conn, res, -1, "unknown join code");
                return;
            }
            roomId = entry.get("room_id").getAsLong();
            user = entry.get("user").getAsJsonObject().deepCopy();
            if (req.has("user_name")) user.add("name", req.get("user_name"));
            if (req.has("user_avatar")) user.add("avatar", req.get("user_avatar"));
        } else {
            roomId = req.has("room_id") ? req.get("room_id").getAsLong() : 0;
            user = req.has("user") ? req.get("user").getAsJsonObject() : new JsonObject();
            String type = user.has("type") ? user.get("type").getAsString() : "Student";
            String number = user.has("number") ? user.get("number").getAsString() : "";
            if (!req.has("sign") || !sign(roomId, number, type).equals(req.get("sign").getAsString())) {
                refuse(conn, res, -1, "wrong sign");
                return;
            }
        }
        Room room = rooms.get(roomId);
        if (room == null) {
            refuse(conn, res, -1, "no such room");
            return;
        }
        String number = user.get("number").getAsString();
        JsonArray users = new JsonArray();
        for (Map.Entry<WebSocket, Long> e : roomOf.entrySet()) {
            if (!e.getValue().equals(roomId)) continue;
            JsonObject other = userOf.get(e.getKey());
            if (other.get("number").getAsString().equals(number)) {
                JsonObject conflict = new JsonObject();
                conflict.addProperty("message_type", "login_conflict");
                conflict.addProperty("end_type", "Android"); // the new login's platform: this stand-in's clients are all the Android core
                send(e.getKey(), conflict.toString());
                roomOf.remove(e.getKey());
                userOf.remove(e.getKey());
                continue;
            }
            if (req.has("check_teacher_unique") && req.get("check_teacher_unique").getAsBoolean()
                    && "Teacher".equals(user.get("type").getAsString())
                    && "Teacher".equals(other.get("type").getAsString())) {
                refuse(conn, res, -11, "a teacher is already in the room");
                return;
            }
            users.add(other);
        }
        res.addProperty("code", 0);
        res.add("room", room.info);
        res.add("partnerConfig", room.partnerConfig);
        res.add("expressions", room.expressions);
        res.add("user", user);
        res.add("userList", users);
        conn.send(res.toString());
        // user first: another login (on another worker thread) reads the user of every socket in roomOf
        userOf.put(conn, user);
        roomOf.put(conn, roomId);
        JsonObject in = new JsonObject();
        in.addProperty("message_type", "user_in");
        in.add("user", user);
        toRoom(roomId, in, conn);
    }

    private static void refuse(WebSocket conn, JsonObject res, int code, String message) {
        res.addProperty("code", code);
        res.addProperty("message", message);
        conn.send(res.toString());
    }

    private void toRoom(long roomId, JsonObject message, WebSocket except) {
        String text = message.toString();
        for (Map.Entry<WebSocket, Long> e : roomOf.entrySet()) {
            if (e.getValue() == roomId && e.getKey() != except) send(e.getKey(), text);
        }
    }
}
