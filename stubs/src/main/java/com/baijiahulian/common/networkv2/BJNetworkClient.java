/** Stand-in for the maker's network library (not served): the client settings, handed on to one OkHttp client. */
package com.baijiahulian.common.networkv2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BJNetworkClient {
    private final OkHttpClient okHttpClient;

    private BJNetworkClient(Builder builder) {
        OkHttpClient.Builder okHttp = new OkHttpClient.Builder();
        if (builder.pingIntervalSeconds > 0) {
            okHttp.pingInterval(builder.pingIntervalSeconds, TimeUnit.SECONDS);
        }
        if (builder.enableLog) {
            okHttp.addNetworkInterceptor(new BodyLog(builder.bodyLogMaxSize));
        }
        okHttpClient = okHttp.build();
    }

    /** The OkHttp client the HTTP and WebSocket parts of this library run on. */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static class Builder {
        private int pingIntervalSeconds;
        private boolean enableLog;
        private long bodyLogMaxSize = 4096;

        /** Certificates are always checked here: only false is accepted. */
        public Builder setUnCheckCertificate(boolean unCheck) {
            if (unCheck) {
                throw new UnsupportedOperationException("certificate checks stay on");
            }
            return this;
        }

        /** WebSocket ping interval; 0 sends no pings. */
        public Builder pingIntervalAtSeconds(int seconds) {
            this.pingIntervalSeconds = seconds;
            return this;
        }

        public Builder setEnableLog(boolean enableLog) {
            this.enableLog = enableLog;
            return this;
        }

        /** Most bytes of a response body written to the log. */
        public Builder setBodyLogMaxSize(long maxSize) {
            this.bodyLogMaxSize = maxSize;
            return this;
        }

        public BJNetworkClient build() {
            return new BJNetworkClient(this);
        }
    }

    /** Logs each request line, the response code and up to maxSize bytes of the response body. */
    private static final class BodyLog implements Interceptor {
        private final long maxSize;

        BodyLog(long maxSize) {
            this.maxSize = maxSize;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            System.out.println("--> " + request.method() + " " + request.url());
            Response response = chain.proceed(request);
            String body = maxSize > 0 ? response.peekBody(maxSize).string() : "";
            System.out.println("<-- " + response.code() + " " + request.url() + (body.isEmpty() ? "" : " " + body));
            return response;
        }
    }
}
