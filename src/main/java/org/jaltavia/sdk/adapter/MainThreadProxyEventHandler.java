package org.jaltavia.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

/** Hands the RTC layer's events, from whatever thread they come, to the app's listener on the main thread. */
public class MainThreadProxyEventHandler {

    public interface EventListener {
        void onFirstVideoFrame(String userId, int streamType, int width, int height);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final EventListener listener;

    public MainThreadProxyEventHandler(EventListener listener) {
        this.listener = listener;
    }

    public void onFirstVideoFrame(final String userId, final int streamType, final int width, final int height) {
        mainHandler.post(() -> listener.onFirstVideoFrame(userId, streamType, width, height));
    }
}
