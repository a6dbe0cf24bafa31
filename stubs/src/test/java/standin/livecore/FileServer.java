/**
 * Stand-in for the room's file server (not served): HTTP on 127.0.0.1, any free port.
 * POST /upload[?name=FILE_NAME] stores the body in memory and answers {"url": "http://127.0.0.1:PORT/files/N-FILE_NAME"};
 * GET /files/... serves a stored file (404 for others).
 */
package standin.livecore;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FileServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger();

    public FileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", this::upload);
        server.createContext("/files/", this::download);
        server.start();
    }

    /** http://127.0.0.1:PORT */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void upload(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, new byte[0], "text/plain");
            return;
        }
        String name = "file";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("name") && kv.length > 1 && !kv[1].isEmpty()) {
                name = URLDecoder.decode(kv[1], StandardCharsets.UTF_8).replaceAll("[^A-Za-z0-9._-]", "_");
            }
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String key = next.incrementAndGet() + "-" + name;
        files.put(key, body);
        JsonObject res = new JsonObject();
        res.addProperty("url", address() + "/files/" + URLEncoder.encode(key, StandardCharsets.UTF_8));
        answer(exchange, 200, res.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void download(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring("/files/".length());
        byte[] body = files.get(key);
        if (body == null) {
            answer(exchange, 404, new byte[0], "text/plain");
        } else {
            answer(exchange, 200, body, "application/octet-stream");
        }
    }

    private static void answer(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
