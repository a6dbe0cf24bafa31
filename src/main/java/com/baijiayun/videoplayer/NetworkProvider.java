/*
 * Lazily builds two shared network objects: an OkHttpClient with a logging interceptor and fixed
 * timeouts, and a BJNetRequestManager wrapping a BJNetworkClient. Whether they log depends on
 * BJYPlayerSDK.IS_DEVELOP_MODE at the moment each is first built. Later changes to that flag do
 * not alter an instance that already exists.
 */
package com.baijiayun.videoplayer;

import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.HttpLoggingInterceptor;
import com.baijiayun.BJYPlayerSDK;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NetworkProvider {

    public static volatile BJNetRequestManager requestManager;
    public static OkHttpClient httpClient;

    /**
     * Synchronizing on the class makes concurrent first callers build only one client through this
     * method; later calls still take the lock.
     */
    public synchronized static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(null);
            if (BJYPlayerSDK.IS_DEVELOP_MODE) {
                // HEADERS logs request and response lines and headers but not bodies.
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
            } else {
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            }
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(loggingInterceptor)
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .readTimeout(30000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .build();
        }
        return httpClient;
    }

    /**
     * Uses double-checked locking, so the lock is taken only while the instance is still null. The
     * volatile field lets threads that skip the lock see the fully built manager.
     */
    public static BJNetRequestManager getRequestManager() {
        if (requestManager == null) {
            synchronized (NetworkProvider.class) {
                if (requestManager == null) {
                    BJNetworkClient client = new BJNetworkClient.Builder()
                            .setEnableLog(BJYPlayerSDK.IS_DEVELOP_MODE)
                            .setBodyLogMaxSize(8 * 1024)
                            .setUnCheckCertificate(false)
                            .build();
                    requestManager = new BJNetRequestManager(client);
                }
            }
        }
        return requestManager;
    }

}
