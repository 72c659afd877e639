/*
 * Builds one Retrofit client for the Amazon endpoint and keeps it in an enum singleton, so it is
 * created once, when INSTANCE is first used, under the JVM's class initialization lock. The
 * constructor sets up an OkHttp client with long timeouts and a disk cache. It puts the Service
 * name, the access key decrypted by AESHelper from KavaApp.AWS_ACCESS_KEY, and the associate tag
 * into the base URL, then binds KavaServiceAPI to it. getKavaServiceAPI hands out that one proxy.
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

public enum AmazonCartAPI {

    INSTANCE;

    private KavaServiceAPI kavaServiceAPI = null;

    AmazonCartAPI() {

        // Retrofit runs callbacks on this pool rather than on the Android main thread, so callback
        // code can't touch views directly.
        Executor executor = Executors.newCachedThreadPool();

        OkHttpClient okHttpClient = new OkHttpClient();
        // Ten minutes each for read, write and connect, so a stalled request can hold a thread
        // that long.
        okHttpClient.setReadTimeout(10, TimeUnit.MINUTES);
        okHttpClient.setWriteTimeout(10, TimeUnit.MINUTES);
        okHttpClient.setConnectTimeout(10, TimeUnit.MINUTES);

        try {
            int cacheSize = 20 * 1024 * 1024; // 20 MiB
            // This cache directory is separate from the ones the other three API enums use.
            File httpCacheDirectory = new File(System.getProperty("java.io.tmpdir"),
                    "okhttp-cache-amazon-cart");
            Cache cache = new Cache(httpCacheDirectory, cacheSize);
            okHttpClient.setCache(cache);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Retrofit.Builder retrofit = new Retrofit.Builder()
                .baseUrl("http://" + ServerSettings.AMAZON_ENDPOINT + "/onca/xml?Service=AWSECommerceService&AWSAccessKeyId="
                        + AESHelper.decryptStrAndFromBase64("AES_SEED_PLACEHOLDER",
                        "AES_KEY_PLACEHOLDER", KavaApp.AWS_ACCESS_KEY)
                        + "&AssociateTag=ASSOCIATE_TAG_PLACEHOLDER")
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
