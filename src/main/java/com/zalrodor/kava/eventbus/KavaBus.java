package com.zalrodor.kava.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * The app's one Otto bus. Events are posted from Retrofit pool threads and the push service, and
 * subscribers touch views, so post() delivers on the main thread: at once when called there, else
 * through the main looper.
 */
public class KavaBus extends Bus {

    private static final KavaBus INSTANCE = new KavaBus();

    public static KavaBus getInstance() {
        return INSTANCE;
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    KavaBus.super.post(event);
                }
            });
        }
    }
}
