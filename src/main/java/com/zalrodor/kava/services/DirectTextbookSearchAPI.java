/*
 * Builds, once per process and on first access to INSTANCE, a Retrofit client for the direct
 * textbook host over plain HTTP, with Gson conversion, ten-minute timeouts and its own disk cache.
 * The base URL has no path, so both relative and rooted paths on KavaServiceAPI resolve from the
 * host root. getKavaServiceAPI returns the bound proxy.
 */
package com.zalrodor.kava.services;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public enum  DirectTextbookSearchAPI {

    INSTANCE;

    private KavaServiceAPI kavaServiceAPI = null;

    DirectTextbookSearchAPI() {

        // Callbacks for calls through this client run on this pool rather than on the main thread.
        Executor executor = Executors.newCachedThreadPool();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(10, TimeUnit.MINUTES);
        okHttpClient.setWriteTimeout(10, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(10, TimeUnit.MINUTES);

        try {
            // 20 MiB is 20,971,520 bytes, held in a directory used by this API enum alone.
            int cacheSize = 20 * 1024 * 1024; // 20 MiB
            File httpCacheDirectory = new File(System.getProperty("java.io.tmpdir"),
                    "okhttp-cache-direct-textbook-search");
            Cache cache = new Cache(httpCacheDirectory, cacheSize);
            okHttpClient.setCache(cache);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl("http://www.directtextbook.com")
                .addConverterFactory(GsonConverterFactory.create());

        if (okHttpClient != null) {
            retrofit.client(okHttpClient);
        }

        Retrofit retrofitBuilder = retrofit.callbackExecutor(executor).build();
        kavaServiceAPI = retrofitBuilder.create(KavaServiceAPI.class);
    }

    public KavaServiceAPI getKavaServiceAPI() {
        return kavaServiceAPI;
    }
}
