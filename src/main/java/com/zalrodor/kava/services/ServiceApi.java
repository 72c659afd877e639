package com.zalrodor.kava.services;

import com.zalrodor.kava.utils.ServerSettings;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Enum singleton for the app's backend; its base ends in /kava/, so the mobile/... paths resolve
 * under it.
 */
public enum ServiceApi {

    INSTANCE;

    private KavaServiceAPI kavaServiceAPI = null;

    // Left without an initializer so the value set while INSTANCE is built is kept.
    private static Cache httpCache;

    ServiceApi() {
        // The backend's address is a setting (ServerSettings).
        kavaServiceAPI = create(ServerSettings.BACKEND_URL);
    }

    /**
     * Builds the Retrofit service for one base URL; RingCaptchaServiceAPI and BookSearchGoogleAPI
     * are built the same way.
     */
    static synchronized KavaServiceAPI create(String baseUrl) {

        // Retrofit delivers callbacks on these pool threads, not the Android main thread.
        Executor executor = Executors.newCachedThreadPool();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(10, TimeUnit.MINUTES);
        okHttpClient.setWriteTimeout(10, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(10, TimeUnit.MINUTES);

        try {
            // The cache holds at most 20 × 1024 × 1024 bytes, in a directory of this service's
            // own; one Cache instance is shared by every client built here.
            int cacheSize = 20 * 1024 * 1024; // 20 MiB
            if (httpCache == null) {
                File httpCacheDirectory = new File(System.getProperty("java.io.tmpdir"),
                        "okhttp-cache-kava");
                httpCache = new Cache(httpCacheDirectory, cacheSize);
            }
            okHttpClient.setCache(httpCache);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create());

        if (okHttpClient != null) {
            retrofit.client(okHttpClient);
        }

        Retrofit retrofitBuilder = retrofit.callbackExecutor(executor).build();
        return retrofitBuilder.create(KavaServiceAPI.class);
    }

    public KavaServiceAPI getKavaServiceAPI() {
        return kavaServiceAPI;
    }
}
