/*
 * Builds one shared Retrofit client and its ApiService proxy. The private constructor builds the
 * OkHttpClient first and then Retrofit on top of it, because initRetrofit passes that client in.
 * The instance is created lazily through a holder class. The base URL is read from deployType only
 * at that moment, so deployType must be set before the first getApiService call; changing it later
 * has no effect.
 */
package com.baijiayun.blive.network;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class RetrofitManager {
    private static RetrofitManager retrofitManager;
    private ApiService apiService;
    private Retrofit retrofit;
    public static int deployType;
    private static final int TIME_OUT = 10;
    private OkHttpClient okHttpClient;


    /**
     * Returns the proxy from the holder instance. The null check only caches the reference, since
     * the holder already creates the instance once, on first use.
     */
    public static ApiService getApiService() {
        if (retrofitManager == null) {
            retrofitManager = getRetrofitManager();
        }
        return retrofitManager.apiService;
    }

    public static class SingletonHolder {
        private static final RetrofitManager INSTANCE = new RetrofitManager();

        private SingletonHolder() {}
    }

    public static RetrofitManager getRetrofitManager() {
        return SingletonHolder.INSTANCE;
    }

    private void initOkHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // 不记录请求体与响应体，避免签名和 token 写入日志
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // All three timeouts are ten seconds. BASIC logging records request lines and status but
        // not bodies.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(logging);
        okHttpClient = builder.build();
    }


    private void initRetrofit() {
        String hostUrl = BLiveConstants.getHostUrl(deployType);

        retrofit = new Retrofit.Builder()
                .baseUrl(hostUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    private RetrofitManager() {
        // This order matters: initRetrofit passes okHttpClient to the builder, so the client must
        // already exist.
        initOkHttpClient();
        initRetrofit();
    }
}
