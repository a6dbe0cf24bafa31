/**
 * Stand-in for the video service (not served): an HTTP server on 127.0.0.1 answering
 * GET /vod/video/info?vid=&token=[&sign=&user_name=&user_number=] with the video's info made from
 * the id asked for. Only tokens it issued for that id pass; others get code 5001.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class VideoServiceServer implements AutoCloseable {

    public static final int CODE_TOKEN_INVALID = 5001;
    /** Definitions every video has; an even id also has 1080p. */
    static final String[] TYPES = {"low", "high", "720p"};

    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** The query strings asked, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public VideoServiceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/vod/video/info", this::info);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A token the service accepts for this video. */
    public String issueToken(long vid) {
        String token = "tk" + vid + "-" + UUID.randomUUID().toString().substring(0, 8);
        tokens.add(vid + ":" + token);
        return token;
    }

    public static int durationSeconds(long vid) {
        return 60 + (int) (vid % 240);
    }

    public static List<String> types(long vid) {
        List<String> types = new ArrayList<>(List.of(TYPES));
        if (vid % 2 == 0) {
            types.add("1080p");
        }
        return types;
    }

    public String mediaUrl(long vid, String type) {
        return address() + "/media/" + vid + "/" + type + ".mp4";
    }

    private void info(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query);
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        JsonObject answer = new JsonObject();
        long vid;
        try {
            vid = Long.parseLong(params.get("vid"));
        } catch (RuntimeException e) {
            answer.addProperty("code", 400);
            answer.addProperty("msg", "bad vid");
            send(exchange, answer);
            return;
        }
        if (!tokens.contains(vid + ":" + params.get("token"))) {
            answer.addProperty("code", CODE_TOKEN_INVALID);
            answer.addProperty("msg", "token invalid for video " + vid);
            send(exchange, answer);
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("video_id", vid);
        data.addProperty("title", "Video " + vid);
        int duration = durationSeconds(vid);
        data.addProperty("duration", duration);
        JsonArray definitions = new JsonArray();
        int kbps = 200;
        for (String type : types(vid)) {
            JsonObject definition = new JsonObject();
            definition.addProperty("type", type);
            definition.addProperty("url", mediaUrl(vid, type));
            definition.addProperty("size", (long) duration * kbps * 128);
            definitions.add(definition);
            kbps *= 2;
        }
        data.add("definitions", definitions);
        JsonObject lamp = new JsonObject();
        String name = params.get("user_name");
        lamp.addProperty("value", name != null ? name + " " + params.getOrDefault("user_number", "") : "video " + vid);
        lamp.addProperty("color", "#FFCC00");
        lamp.addProperty("font_size", 14);
        lamp.addProperty("opacity", 0.8);
        data.add("horse_lamp", lamp);
        data.addProperty("marquee_disabled", false);
        data.addProperty("marquee_duration", 5);
        data.addProperty("marquee_interval", 30);
        answer.addProperty("code", 0);
        answer.addProperty("msg", "");
        answer.add("data", data);
        send(exchange, answer);
    }

    private static void send(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
