/** Stand-in for the maker's network library (not served): its logging interceptor, handed on to OkHttp's. */
package com.baijiahulian.common.networkv2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level { NONE, HEADERS }

    /** Where the log lines go. */
    public interface Logger {
        void log(String message);
    }

    private final okhttp3.logging.HttpLoggingInterceptor delegate;

    /** A null logger writes through OkHttp's default logger. */
    public HttpLoggingInterceptor(Logger logger) {
        delegate = logger == null ? new okhttp3.logging.HttpLoggingInterceptor()
                : new okhttp3.logging.HttpLoggingInterceptor(logger::log);
    }

    public HttpLoggingInterceptor setLevel(Level level) {
        delegate.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
