/*
 * Sets up process-wide static state when the application starts, decides which AWS key pair to
 * use, and brings up the chat SDK. onCreate first stores the application context and a shared
 * progress dialog. It then compares the bundled key pair with the pair saved through Utilities,
 * saves the bundled pair when none is stored or the access key differs, and copies the result into
 * the static key fields. Next it configures ChatSDK with a Firebase root path and activates its UI
 * and Firebase modules. onTerminate unsubscribes the stored user's queue on HomeActivity.con.
 */
package com.zalrodor.kava;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import co.chatsdk.core.session.ChatSDK;
import co.chatsdk.core.session.Configuration;
import co.chatsdk.firebase.FirebaseModule;
import co.chatsdk.firebase.file_storage.FirebaseFileStorageModule;
import co.chatsdk.firebase.push.FirebasePushModule;
import co.chatsdk.ui.manager.UserInterfaceModule;

import com.google.gson.Gson;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.json.models.AwsData;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.utils.Utilities;

import java.util.concurrent.atomic.AtomicInteger;

public class KavaApp extends MultiDexApplication {

    public static final String APP_ID = "YOUR_APP_ID";
    /**
     * Set in onCreate to the application context, so it is null until the application has been
     * created.
     */
    public static Context context;
    public static ProgressDialog progressDialog;
    public static int appBadgeCount = 0;
    public static int bookOnSaleId = -1;
    public static boolean isNotificationAlreadyReceived = false;
     public static Boolean isQBLoggedIn = false;
    private static final AtomicInteger atomicInteger = new AtomicInteger(0);
    private Gson gson;
    /**
     * Filled at the end of the key block in onCreate; both stay empty if that block throws before
     * reaching the assignments.
     */
    public static String AWS_ACCESS_KEY = "";
    public static String AWS_SECRET_KEY = "";

    public static final String ACCOUNT_KEY = "YOUR_ACCOUNT_KEY";
    public static final String AUTH_KEY = "YOUR_AUTH_KEY";
    public static final String AUTH_SECRET = "YOUR_AUTH_SECRET";

    @Override
    public void onCreate() {
        super.onCreate();
        gson = new Gson();
        context = getApplicationContext();

        progressDialog = new ProgressDialog(this);

        try {
            String accessKey = "xoRCYTJiPz2s/T7lVgWYTzWNqD/MWIgubWOGg05REV8=";
            String secretKey = "e8aVwpUrXy663nGhjz/V+CAEDL5IMbm2ZFL/RkMpdcQ/X7w9MDlc99lCWgrC/N3U";

            // A null result selects the branch that builds a new pair from the bundled keys and
            // saves it.
            String awsValues = Utilities.getAWSData(context);

            AwsData awsData;

            if (awsValues == null) {

                awsData = new AwsData();
                awsData.setAccessKey(accessKey);
                awsData.setSecretKey(secretKey);

                Utilities.saveAWSData(context, gson.toJson(awsData));

            } else {

                awsData = gson.fromJson(awsValues, AwsData.class);

                // Refresh the stored keys when the bundled access key has changed
                if (!awsData.getAccessKey().equals(accessKey)) {
                    awsData.setSecretKey(secretKey);
                    awsData.setAccessKey(accessKey);

                    // Saving here means later starts compare against the updated pair and skip
                    // this write.
                    Utilities.saveAWSData(context, gson.toJson(awsData));
                }
            }

            // The access key always equals the bundled one here, but the secret is the stored one
            // whenever the stored access key already matched, so a saved secret that differs is
            // kept.
            AWS_ACCESS_KEY = awsData.getAccessKey();
            AWS_SECRET_KEY = awsData.getSecretKey();
        } catch (Exception e) {
            e.printStackTrace();
        }



        // The configuration is built and passed to ChatSDK.initialize before any module is
        // activated, and the UI module is activated ahead of the Firebase, file storage and push
        // modules.
        Configuration.Builder builder = new Configuration.Builder(context);
        builder.firebaseRootPath("Kava-Application"); //Your database root
        builder.firebase("Kava-Application", "YOUR_FIREBASE_SERVER_KEY");
        ChatSDK.initialize(builder.build());
        UserInterfaceModule.activate(context);
        FirebaseModule.activate();
        FirebaseFileStorageModule.activate();
        FirebasePushModule.activateForFirebase();

        try {
            new Intent();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTerminate() {
        // Without stored user keys or an open HomeActivity.con there is no queue to leave.
        ProfileRequest pr = Utilities.getUserKeys(this);

        if (pr != null && HomeActivity.con != null) {
            // The queue path comes from the stored client id, so an id of abc gives /queue/abc.
            HomeActivity.con.unsubscribe("/queue/"+pr.getClientUniqueId());
            // Clearing the static connection means a later call finds it null and does not
            // unsubscribe again.
            HomeActivity.con = null;
        }
        super.onTerminate();
    }
}
