/*
 * Holds a single Retrofit client aimed at the Amazon endpoint, built once when INSTANCE is first
 * touched. The setup matches AmazonCartAPI's, except that the base URL carries no Service
 * parameter, only the access key and the associate tag. Callers fetch the bound KavaServiceAPI
 * proxy through getKavaServiceAPI.
 */
package com.zalrodor.kava.services;

import com.zalrodor.kava.KavaApp;
import com.zalrodor.kava.utils.AESHelper;
import com.zalrodor.kava.utils.ServerSettings;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public enum AmazonSearchAPI {

    INSTANCE;

    private KavaServiceAPI kavaServiceAPI = null;

    AmazonSearchAPI() {

        Executor executor = Executors.newCachedThreadPool();

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(10, TimeUnit.MINUTES);
        okHttpClient.setWriteTimeout(10, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(10, TimeUnit.MINUTES);

        try {
            // This cache is 20 × 1024 × 1024 = 20,971,520 bytes, in a directory of this API enum's
            // own.
            int cacheSize = 20 * 1024 * 1024; // 20 MiB
            File httpCacheDirectory = new File(System.getProperty("java.io.tmpdir"),
                    "okhttp-cache-amazon-search");
            Cache cache = new Cache(httpCacheDirectory, cacheSize);
            okHttpClient.setCache(cache);

        } catch (Exception e) {
            // If the cache can't be created, the error is only printed and the client carries on
            // without a disk cache.
            e.printStackTrace();
        }

        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl("http://" + ServerSettings.AMAZON_ENDPOINT + "/onca/xml?AWSAccessKeyId="
                        + AESHelper.decryptStrAndFromBase64("AES_SEED_PLACEHOLDER",
                        "AES_KEY_PLACEHOLDER", KavaApp.AWS_ACCESS_KEY)
                        + "&AssociateTag=ASSOCIATE_TAG_PLACEHOLDER")
                .addConverterFactory(GsonConverterFactory.create());

        if (okHttpClient != null) {
            retrofit.client(okHttpClient);
        }

        // Callbacks for calls through this proxy arrive on the cached pool created above, which
        // adds a thread for each concurrent callback and reuses idle ones.
        Retrofit retrofitBuilder = retrofit.callbackExecutor(executor).build();
        kavaServiceAPI = retrofitBuilder.create(KavaServiceAPI.class);
    }

    public KavaServiceAPI getKavaServiceAPI() {
        return kavaServiceAPI;
    }
}
