/**
 * Stand-in for the BLive token API (not served): POST vrm/api/auth/token/blive on 127.0.0.1 with a
 * JSON body {appId, roomId, userId, timestamp, sign} answers {code, msg, data}; data holds the
 * request's ids and a token derived from all of its fields. A missing field gives code 400.
 */
package standin.blive;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TokenServer {
    public static final String PATH = "/vrm/api/auth/token/blive";
    private static final String[] FIELDS = {"appId", "roomId", "userId", "timestamp", "sign"};
    private final HttpServer server;

    public TokenServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** http://127.0.0.1:PORT/ (the value for the blive.host setting) */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject req = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        JsonObject res = new JsonObject();
        StringBuilder all = new StringBuilder();
        for (String field : FIELDS) {
            if (!req.has(field) || req.get(field).getAsString().isEmpty()) {
                res.addProperty("code", 400);
                res.addProperty("msg", "missing " + field);
                send(exchange, res);
                return;
            }
            all.append(req.get(field).getAsString()).append('|');
        }
        JsonObject data = new JsonObject();
        data.add("appId", req.get("appId"));
        data.add("roomId", req.get("roomId"));
        data.add("userId", req.get("userId"));
        data.addProperty("token", sha256(all.toString()).substring(0, 32));
        data.addProperty("expiresIn", 86400);
        res.addProperty("code", 0);
        res.addProperty("msg", "ok");
        res.add("data", data);
        send(exchange, res);
    }

    private static void send(HttpExchange exchange, JsonObject res) throws IOException {
        byte[] bytes = res.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
