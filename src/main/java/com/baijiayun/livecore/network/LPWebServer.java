package com.baijiayun.livecore.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJProgressCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiayun.livecore.utils.LPJsonUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * The room's web server over HTTP: uploads files and answers JSON queries and requests (the cloud disk). Its base URL is the setting (system property)
 * {@value #WEB_PROPERTY}, e.g. {@code http://127.0.0.1:PORT}, or the one given to
 * {@link #getNewInstance}. Callbacks run on the main thread.
 */
public class LPWebServer {
    public static final String WEB_PROPERTY = "livecore.web";
    /** Bytes written between two progress reports. */
    private static final long PROGRESS_STEP = 64 * 1024;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .build();

    /** JSON requests go one at a time, in the order made, so their answers come in that order. */
    private static final Scheduler JSON_CALLS = Schedulers.from(Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "LPWebServer-json");
        thread.setDaemon(true);
        return thread;
    }));

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The base URL given to {@link #getNewInstance}; null reads the setting. */
    private String baseUrl;

    /** A server at baseUrl (e.g. {@code http://127.0.0.1:PORT}); the context and the last argument are not needed here. */
    public static LPWebServer getNewInstance(Context context, String baseUrl, String unused) {
        LPWebServer server = new LPWebServer();
        server.baseUrl = baseUrl;
        return server;
    }

    /**
     * Uploads the local file at path ({@code POST /upload?name=FILE_NAME}, the file as the body),
     * reporting the bytes sent; the answer's JSON gives the stored file's {@code url}. tag marks the
     * request (may be null). Returns the call, or null when the upload could not start.
     */
    public Call uploadFile(String path, Object tag, BJProgressCallback callback) {
        String base = baseUrl != null ? baseUrl : System.getProperty(WEB_PROPERTY);
        File file = path == null ? null : new File(path);
        HttpUrl url = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
        if (url == null) {
            fail(callback, new HttpException(-1, "no web server: set " + WEB_PROPERTY));
            return null;
        }
        if (file == null || !file.isFile()) {
            fail(callback, new HttpException(-1, "no such file: " + path));
            return null;
        }
        Request request = new Request.Builder()
                .url(url.newBuilder().addPathSegment("upload").addQueryParameter("name", file.getName()).build())
                .post(new ProgressBody(file, callback))
                .tag(tag)
                .build();
        return send(request, callback);
    }

    /**
     * Asks {@code GET path?params} (path e.g. {@code /doc/progress}); the callback gets the JSON
     * answer, or onFailure with the HTTP code (-1 for no answer). Returns the call, or null when
     * no web server is set.
     */
    public Call get(String path, Map<String, String> params, BJNetCallback callback) {
        String base = baseUrl != null ? baseUrl : System.getProperty(WEB_PROPERTY);
        HttpUrl url = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base + path);
        if (url == null) {
            mainHandler.post(() -> callback.onFailure(new HttpException(-1, "no web server: set " + WEB_PROPERTY)));
            return null;
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) builder.addQueryParameter(param.getKey(), param.getValue());
        return send(new Request.Builder().url(builder.build()).build(), callback);
    }

    /**
     * The upload half of the speed test: posts the file at path to {@code /appapi/detection/upload},
     * reporting the bytes sent; the answer's JSON {@code data} is the client's address as the server saw it.
     */
    public Call testUploadNetSpeed(String path, BJProgressCallback callback) {
        HttpUrl url = baseUrl == null ? null : HttpUrl.parse(baseUrl + "/appapi/detection/upload");
        File file = path == null ? null : new File(path);
        if (url == null || file == null || !file.isFile()) {
            fail(callback, new HttpException(-1, "no speed test address or no file " + path));
            return null;
        }
        return send(new Request.Builder().url(url).post(new ProgressBody(file, callback)).build(), callback);
    }

    /**
     * Calls {@code METHOD /path?query} with body as JSON (null for none); the answer's JSON comes on
     * the main thread, a failed call or an HTTP error as an {@link HttpException}. Calls are made
     * one after another.
     */
    public Observable<JsonObject> requestJson(String method, String path, Map<String, String> query, JsonObject body) {
        return Observable.<JsonObject>create(emitter -> {
            String base = baseUrl != null ? baseUrl : System.getProperty(WEB_PROPERTY);
            HttpUrl url = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base + path);
            if (url == null) {
                emitter.tryOnError(new HttpException(-1, "no web server: set " + WEB_PROPERTY));
                return;
            }
            HttpUrl.Builder builder = url.newBuilder();
            if (query != null) for (Map.Entry<String, String> e : query.entrySet()) builder.addQueryParameter(e.getKey(), e.getValue());
            RequestBody requestBody = body != null
                    ? RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())
                    : "GET".equals(method) ? null : RequestBody.create(null, new byte[0]);
            Call call = CLIENT.newCall(new Request.Builder().url(builder.build()).method(method, requestBody).build());
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                String text = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    emitter.tryOnError(new HttpException(response.code(), text));
                } else {
                    emitter.onNext(LPJsonUtils.parseJsonObject(text));
                    emitter.onComplete();
                }
            } catch (IOException | RuntimeException e) {
                emitter.tryOnError(new HttpException(-1, String.valueOf(e.getMessage())));
            }
        }).subscribeOn(JSON_CALLS).observeOn(AndroidSchedulers.mainThread());
    }

    private Call send(Request request, BJNetCallback callback) {
        Call call = CLIENT.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, new HttpException(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String body = response.body() == null ? "" : response.body().string();
                response.close();
                if (!response.isSuccessful()) {
                    fail(callback, new HttpException(code, body));
                } else {
                    mainHandler.post(() -> callback.onResponse(new BJResponse(code, body)));
                }
            }
        });
        return call;
    }

    private void fail(BJNetCallback callback, HttpException e) {
        mainHandler.post(() -> callback.onFailure(e));
    }

    /** A file as the request body, telling the callback how many bytes have been written. */
    private final class ProgressBody extends RequestBody {
        private final File file;
        private final BJProgressCallback callback;

        ProgressBody(File file, BJProgressCallback callback) {
            this.file = file;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            long written = 0;
            long reported = 0;
            try (Source source = Okio.source(file)) {
                Buffer buffer = new Buffer();
                for (long read; (read = source.read(buffer, 8192)) != -1; ) {
                    sink.write(buffer, read);
                    written += read;
                    if (written - reported >= PROGRESS_STEP || written == total) {
                        reported = written;
                        long progress = written;
                        mainHandler.post(() -> callback.onProgress(progress, total));
                    }
                }
            }
        }
    }
}
