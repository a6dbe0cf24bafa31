/**
 * Stand-in for the maker's network library (not served): a WebSocket client handed on to OkHttp's
 * WebSocket. Text sent before the socket opens waits and goes out once it is open; disconnect()
 * drops it. Callbacks come from the current socket only.
 */
package com.baijiahulian.common.networkv2_ws;

import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientListener;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;

import java.util.ArrayDeque;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class BJWebSocketClient implements IBJNetworkClient {
    public enum LogLevel { None, Info }

    private final BJNetworkClient client;
    private String address;
    private String clientName = "BJWebSocketClient";
    private LogLevel logLevel = LogLevel.None;
    private BJNetworkClientListener listener;
    private BJNetworkClientState state = BJNetworkClientState.Offline;
    private WebSocket webSocket;
    private final ArrayDeque<String> pending = new ArrayDeque<>();

    public BJWebSocketClient(String address, BJNetworkClient client) {
        this.address = address;
        this.client = client;
    }

    public void setListener(BJNetworkClientListener listener) {
        this.listener = listener;
    }

    public synchronized void setAddress(String address) {
        this.address = address;
    }

    @Override
    public synchronized String getAddress() {
        return address;
    }

    public void setLogLevel(LogLevel level) {
        this.logLevel = level;
    }

    public void setClientName(String name) {
        this.clientName = name;
    }

    @Override
    public synchronized BJNetworkClientState getState() {
        return state;
    }

    /** Opens a socket to the current address, closing any socket opened before. */
    public void connect() {
        WebSocket old;
        synchronized (this) {
            old = webSocket;
            webSocket = null;
        }
        if (old != null) {
            old.cancel();
        }
        // An address OkHttp can't read (no ws/wss/http/https scheme) throws IllegalArgumentException.
        Request request = new Request.Builder().url(getAddress()).build();
        log("connect " + request.url());
        setState(BJNetworkClientState.Connecting);
        synchronized (this) {
            webSocket = client.getOkHttpClient().newWebSocket(request, new Callbacks());
        }
    }

    public void disconnect() {
        WebSocket old;
        synchronized (this) {
            old = webSocket;
            webSocket = null;
            pending.clear();
        }
        if (old != null) {
            log("disconnect");
            old.close(1000, null);
        }
        setState(BJNetworkClientState.Offline);
    }

    @Override
    public void sendMessage(String message) {
        boolean sent;
        synchronized (this) {
            if (state != BJNetworkClientState.Connected || webSocket == null) {
                pending.add(message);
                return;
            }
            sent = webSocket.send(message);
        }
        if (!sent && listener != null) {
            listener.onSentMessageFailure(this, new BJMessageBody(message));
        }
    }

    private void setState(BJNetworkClientState newState) {
        synchronized (this) {
            if (state == newState) return;
            state = newState;
        }
        log("state " + newState);
        if (listener != null) listener.onStateChanged(this, newState);
    }

    private void log(String line) {
        if (logLevel == LogLevel.Info) {
            System.out.println(clientName + ": " + line);
        }
    }

    private final class Callbacks extends WebSocketListener {
        private boolean current(WebSocket socket) {
            synchronized (BJWebSocketClient.this) {
                return socket == webSocket;
            }
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (BJWebSocketClient.this) {
                if (socket != webSocket) return;
                state = BJNetworkClientState.Connected;
                // Waiting text goes out first, in the order it was sent.
                while (!pending.isEmpty()) {
                    socket.send(pending.poll());
                }
            }
            log("state " + BJNetworkClientState.Connected);
            if (listener != null) listener.onStateChanged(BJWebSocketClient.this, BJNetworkClientState.Connected);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (current(socket) && listener != null) listener.onMessage(BJWebSocketClient.this, text);
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            if (current(socket) && listener != null) listener.onMessage(BJWebSocketClient.this, bytes);
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            if (!current(socket)) return;
            synchronized (BJWebSocketClient.this) {
                webSocket = null;
            }
            setState(BJNetworkClientState.Offline);
            if (listener != null) listener.onClose(BJWebSocketClient.this);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            if (!current(socket)) return;
            log("failure " + t);
            synchronized (BJWebSocketClient.this) {
                webSocket = null;
            }
            setState(BJNetworkClientState.Offline);
            if (listener != null) listener.onFailure(BJWebSocketClient.this, t);
        }
    }
}
