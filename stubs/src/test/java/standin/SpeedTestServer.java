/**
 * Stand-in for the network speed test's server behind the device test (not served): HTTP on
 * 127.0.0.1, any free port. GET /appapi/detection/download?size=N answers N bytes;
 * POST /appapi/detection/upload reads the body and answers {"data": "<client ip>"}.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SpeedTestServer implements AutoCloseable {
    private final HttpServer server;

    public SpeedTestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/appapi/detection/download", this::download);
        server.createContext("/appapi/detection/upload", this::upload);
        server.start();
    }

    /** http://127.0.0.1:PORT */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void download(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        long size = query != null && query.startsWith("size=") ? Long.parseLong(query.substring(5)) : 0;
        exchange.sendResponseHeaders(200, size == 0 ? -1 : size);
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] chunk = new byte[64 * 1024];
            for (long left = size; left > 0; left -= chunk.length) {
                out.write(chunk, 0, (int) Math.min(chunk.length, left));
            }
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(OutputStream.nullOutputStream());
        }
        byte[] answer = ("{\"data\": \"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
