/**
 * Stand-in for the room's file server (not served): HTTP on 127.0.0.1, any free port.
 * POST /upload[?name=FILE_NAME] stores the body in memory and answers {"url": "http://127.0.0.1:PORT/files/N-FILE_NAME",
 * "fileId": N, "name", "fileExt", "size"}; GET /files/... serves a stored file (404 for others).
 * Documents are "converted" as plain text: each non-empty line of an upload is a page, its text the page's remark.
 * GET /doc/progress?fid=N converts one page more per ask, stores it as /files/N-FILE_NAME/P.png (P from 1) and answers
 * {"fid", "progress" (percent), "totalPages" (converted so far), "failed" (no lines)};
 * GET /doc/remark?fid=N&page=P (P from 0, a converted page) answers {"docId", "page", "remark"}.
 * The cloud disk's entries (files and folders, kept in the order added): POST /cloud/add takes an
 * entry as JSON and answers it with its fileId; GET /cloud/list?dir=D&offset=O&limit=N answers
 * {list, total}: N of folder D's entries from the O-th (empty D the root), or with name=Q of all entries whose name
 * holds Q; POST /cloud/delete?file_id=F removes the entry and what it held (404 when unknown).
 */
package standin.livecore;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class FileServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger();
    /** File id to its key in files, and to the pages converted so far. */
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    private final Map<String, Integer> converted = new ConcurrentHashMap<>();
    private final List<JsonObject> cloud = new CopyOnWriteArrayList<>();

    public FileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", this::upload);
        server.createContext("/files/", this::download);
        server.createContext("/doc/", this::doc);
        server.createContext("/cloud/", this::cloud);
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
        int fileId = next.incrementAndGet();
        String key = fileId + "-" + name;
        files.put(key, body);
        keys.put(String.valueOf(fileId), key);
        JsonObject res = new JsonObject();
        res.addProperty("url", address() + "/files/" + URLEncoder.encode(key, StandardCharsets.UTF_8));
        res.addProperty("fileId", fileId);
        res.addProperty("name", name);
        res.addProperty("fileExt", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "");
        res.addProperty("size", body.length);
        answer(exchange, 200, res.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private void doc(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String fid = query.getOrDefault("fid", "");
        String key = keys.get(fid);
        if (key == null) {
            answer(exchange, 404, new byte[0], "text/plain");
            return;
        }
        List<String> lines = new ArrayList<>();
        for (String line : new String(files.get(key), StandardCharsets.UTF_8).split("\\R")) {
            if (!line.trim().isEmpty()) lines.add(line.trim());
        }
        JsonObject res = new JsonObject();
        if (exchange.getRequestURI().getPath().equals("/doc/remark")) {
            int page = Integer.parseInt(query.getOrDefault("page", "0"));
            if (page < 0 || page >= converted.getOrDefault(fid, 0)) {
                answer(exchange, 404, new byte[0], "text/plain");
                return;
            }
            res.addProperty("docId", fid);
            res.addProperty("page", page);
            res.addProperty("remark", lines.get(page));
        } else {
            int done = Math.min(lines.size(), converted.getOrDefault(fid, 0) + 1);
            if (done > 0) files.put(key + "/" + done + ".png", lines.get(done - 1).getBytes(StandardCharsets.UTF_8));
            converted.put(fid, done);
            res.addProperty("fid", fid);
            res.addProperty("progress", lines.isEmpty() ? 0 : done * 100 / lines.size());
            res.addProperty("totalPages", done);
            res.addProperty("failed", lines.isEmpty());
        }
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

    private void cloud(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        JsonObject res = new JsonObject();
        switch (exchange.getRequestURI().getPath()) {
            case "/cloud/add": {
                try (InputStream in = exchange.getRequestBody()) {
                    res = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                }
                res.addProperty("fileId", "c" + next.incrementAndGet());
                res.addProperty("createTime", System.currentTimeMillis());
                if (!res.has("dirId")) res.addProperty("dirId", "");
                cloud.add(res);
                break;
            }
            case "/cloud/list": {
                String dir = params.getOrDefault("dir", ""), name = params.get("name");
                JsonArray all = new JsonArray();
                for (JsonObject entry : cloud) {
                    if (name != null ? entry.get("name").getAsString().toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT))
                            : entry.get("dirId").getAsString().equals(dir)) all.add(entry);
                }
                int offset = Integer.parseInt(params.getOrDefault("offset", "0"));
                int limit = Integer.parseInt(params.getOrDefault("limit", String.valueOf(all.size())));
                JsonArray list = new JsonArray();
                for (int i = offset; i < Math.min(all.size(), offset + limit); i++) list.add(all.get(i));
                res.add("list", list);
                res.addProperty("total", all.size());
                break;
            }
            case "/cloud/delete": {
                int before = cloud.size();
                delete(params.getOrDefault("file_id", ""));
                if (cloud.size() == before) {
                    answer(exchange, 404, new byte[0], "text/plain");
                    return;
                }
                res.addProperty("deleted", before - cloud.size());
                break;
            }
            default:
                answer(exchange, 404, new byte[0], "text/plain");
                return;
        }
        answer(exchange, 200, res.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** Removes the entry fileId and, for a folder, what it holds. */
    private void delete(String fileId) {
        for (JsonObject entry : cloud) {
            if (entry.get("fileId").getAsString().equals(fileId)) cloud.remove(entry);
            else if (entry.get("dirId").getAsString().equals(fileId)) delete(entry.get("fileId").getAsString());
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
