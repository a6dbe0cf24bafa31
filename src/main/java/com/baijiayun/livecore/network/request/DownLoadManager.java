package com.baijiayun.livecore.network.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files over HTTP with OkHttp, reporting progress; callbacks come on the main thread.
 */
public class DownLoadManager {
    private static final long PROGRESS_STEP = 64 * 1024;
    private static volatile DownLoadManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownLoadManager() {
    }

    /** The one manager of the app; the context is not kept. */
    public static DownLoadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownLoadManager.class) {
                if (instance == null) instance = new DownLoadManager();
            }
        }
        return instance;
    }

    /**
     * Writes the body at url into file (replacing what it held). The callback gets
     * onProgress(bytes, total) as the body arrives (total -1 when the server gives no length),
     * then onDownloadFinish with the file, or onFailure with the HTTP code (-1 for no answer, or
     * when the returned call is cancelled).
     */
    public Call downloadFile(String url, File file, BJDownloadCallback callback) {
        Call download = client.newCall(new Request.Builder().url(url).build());
        download.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, new HttpException(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        fail(callback, new HttpException(r.code(), r.message()));
                        return;
                    }
                    ResponseBody body = r.body();
                    long total = body.contentLength();
                    long done = 0;
                    long reported = 0;
                    try (InputStream in = body.byteStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (done - reported >= PROGRESS_STEP) {
                                reported = done;
                                long progress = done;
                                mainHandler.post(() -> callback.onProgress(progress, total));
                            }
                        }
                    }
                    long size = done;
                    BJResponse answer = new BJResponse(r.code(), null);
                    mainHandler.post(() -> {
                        callback.onProgress(size, total);
                        callback.onDownloadFinish(answer, file);
                    });
                } catch (IOException e) {
                    fail(callback, new HttpException(-1, String.valueOf(e.getMessage())));
                }
            }
        });
        return download;
    }

    private void fail(BJDownloadCallback callback, HttpException e) {
        mainHandler.post(() -> callback.onFailure(e));
    }
}
