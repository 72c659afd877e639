/*
 * Runs a repeating refresh of listed books in the background. onHandleIntent starts a
 * single-thread scheduler that calls AccountServices.getListedBooks(false) at once and then five
 * seconds after each run finishes. The scheduler sits in a static field, so it outlasts the intent
 * handling that created it. Within this class, it is shut down by the next startSync or by
 * onTaskRemoved.
 */
package com.zalrodor.kava.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalrodor.kava.services.impl.AccountServiceImpl;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BackgroundSyncService extends IntentService {

    private static final String TAG = "BackgroundSyncService";
    public static final int STATUS_RUNNING = 0;
    public static final int STATUS_FINISHED = 1;
    public static final int STATUS_ERROR = 2;
    public static boolean isServiceStarted = false;
    private Context context = null;

    AccountServices accountServices = null;

    private static volatile ScheduledExecutorService scheduler = null;

    public BackgroundSyncService() {
        super(BackgroundSyncService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.d(TAG, "Service Started!");

        try {
            startSync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startSync() throws Exception{

        isServiceStarted = true;
        context = getApplicationContext();

        this.accountServices = new AccountServiceImpl(context);

        shutdownScheduler();
        scheduler = Executors.newScheduledThreadPool(1);

        // With a fixed delay, a slow run pushes the next one back instead of overlapping it; if a
        // run throws, the executor schedules no further runs.
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                //this will run every 5 seconds
                Log.d(TAG, "Sync Service Started!");
                accountServices.getListedBooks(false);
            }
        }, 0, 5, TimeUnit.SECONDS);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        shutdownScheduler();
        stopSelf();
    }

    private static synchronized void shutdownScheduler() {
        ScheduledExecutorService current = scheduler;
        // Clearing the field before shutdown means a second caller finds null and skips it;
        // shutdown also cancels the periodic task under the executor's default policy.
        scheduler = null;
        if (current != null) {
            current.shutdown();
        }
    }
}
