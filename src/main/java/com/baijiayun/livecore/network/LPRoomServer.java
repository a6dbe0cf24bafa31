package com.baijiayun.livecore.network;

import android.os.Handler;
import android.os.Looper;

import com.baijiayun.livecore.utils.LPJsonUtils;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The connection to the room server: JSON messages over a WebSocket, each with its
 * {@code message_type}. What arrives is handed on on the main thread, so the view models keep their
 * state on one thread.
 */
public class LPRoomServer {
    public static final String KEY_TYPE = "message_type";
    /** Pseudo message type sent when the connection closes or fails. */
    public static final String TYPE_DISCONNECTED = "disconnected";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .build();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PublishSubject<JsonObject> incoming = PublishSubject.create();
    private WebSocket socket;
    private volatile boolean open;

    /** Connects to url; onOpen or onFailure runs on the main thread. */
    public void connect(String url, Runnable onOpen, Runnable onFailure) {
        close();
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            mainHandler.post(onFailure);
            return;
        }
        socket = CLIENT.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                open = true;
                mainHandler.post(onOpen);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                JsonObject message = LPJsonUtils.parseJsonObject(text);
                mainHandler.post(() -> incoming.onNext(message));
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                lost(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (!open) {
                    mainHandler.post(onFailure);
                } else {
                    lost(webSocket);
                }
            }
        });
    }

    private void lost(WebSocket webSocket) {
        if (webSocket != socket || !open) return;
        open = false;
        JsonObject message = new JsonObject();
        message.addProperty(KEY_TYPE, TYPE_DISCONNECTED);
        mainHandler.post(() -> incoming.onNext(message));
    }

    public boolean isConnected() {
        return open;
    }

    /** Sends a message of the given type; body may be null. False when not connected. */
    public boolean send(String type, JsonObject body) {
        JsonObject message = body == null ? new JsonObject() : body.deepCopy();
        message.addProperty(KEY_TYPE, type);
        return open && socket.send(message.toString());
    }

    /** Sends an object as a message of the given type. */
    public boolean send(String type, Object body) {
        return send(type, LPJsonUtils.toJsonObject(body));
    }

    /** Every message of the given type that arrives. */
    public Observable<JsonObject> observe(String type) {
        return incoming.filter(message -> message.has(KEY_TYPE)
                && type.equals(message.get(KEY_TYPE).getAsString()));
    }

    /** Every message of the given type that arrives, read as cls. */
    public <T> Observable<T> observe(String type, Class<T> cls) {
        return observe(type).map(message -> LPJsonUtils.parseJsonObject(message, cls));
    }

    public void close() {
        open = false;
        if (socket != null) {
            socket.close(1000, "quit");
            socket = null;
        }
    }
}
