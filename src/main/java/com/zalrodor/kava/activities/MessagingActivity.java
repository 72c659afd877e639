/*
 * Hosts the messaging fragment for one book listing. onCreate reads the "curBookOnSale" parcelable
 * and "ThreadID" string from the launching intent, and init hands them to a new MessagingFragment
 * as its arguments. Back presses go through backClick, which either pops the fragment back stack
 * or finishes the activity. Both paths set the static Constants SHOW_ALL_TAB to true and
 * SHOW_LISTED to false, and store "setMyActivity" true in the "MyPrefs" preferences. onResume may
 * show a dialog, once per instance, that opens the app's system settings when notifications are
 * disabled.
 */
package com.zalrodor.kava.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.google.gson.Gson;
import com.zalrodor.kava.R;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.fragments.MeetupSchedulerFragment;
import com.zalrodor.kava.fragments.MessagingFragment;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;

public class MessagingActivity extends AppCompatActivity implements MessagingFragment.OnFragmentInteractionListener,
        MeetupSchedulerFragment.OnFragmentInteractionListener {

    Menu menu;
    MessagingFragment messagingFragment;
    BookOnSaleFull bookOnSaleFull;
    Gson gson;
    Bundle bundle;
    String threadEntityId;
    /**
     * Static, so it is shared by every instance and outlives this activity; onBackPressed sets it
     * to true and nothing in this class sets it back.
     */
    public static Boolean isBackClicked = false;
    private SharedPreferences sharedPreferences = null;
    public static final String MY_PREFERENCES = "MyPrefs";

    /**
     * A per-instance guard, so a recreated activity starts at false again and may show the
     * notification dialog once more.
     */
    Boolean showNotificationSettings = false;

    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messaging);

        bundle = getIntent().getExtras();

        // Both extras are read only when the parcelable is present; otherwise bookOnSaleFull and
        // threadEntityId stay null, and init passes those nulls into the fragment's arguments.
        if (bundle != null && bundle.getParcelable("curBookOnSale") != null) {
            bookOnSaleFull = bundle.getParcelable("curBookOnSale");
            threadEntityId = bundle.getString("ThreadID");
        }

        init();

    }

    private void init() {
        sharedPreferences = this.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        messagingFragment = new MessagingFragment();
        progressDialog = new ProgressDialog(this);
        Bundle bookBundle = new Bundle();
        bookBundle.putParcelable("curBookOnSale", bookOnSaleFull);
        bookBundle.putString("ThreadID", threadEntityId);
        messagingFragment.setArguments(bookBundle);
        // After recreation the fragment manager has already restored the earlier fragment into the
        // container. This check stops a second one being added; the freshly built
        // messagingFragment is then never attached.
        if (getSupportFragmentManager().findFragmentById(R.id.container_messaging) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container_messaging,
                    messagingFragment).commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            isBackClicked.booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        KavaBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The flag is set before backClick runs, so it is already true when backClick finishes the
        // activity.
        isBackClicked = true;
        backClick();
    }


    @Override
    protected void onResume() {
        // Ask once per activity instance to enable notifications in the app settings
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && !showNotificationSettings) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage("Please allow notifications from Kava");
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton("Got It", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent callSettingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    callSettingIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    callSettingIntent.setData(Uri.parse("package:" + getPackageName()));
                    callSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    callSettingIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivityForResult(callSettingIntent, 201);
                }
            });
            AlertDialog dialog = dialogBuilder.create();
            // The flag is set before showing, so returning from the settings screen re-runs
            // onResume without a second dialog, even if notifications are still off.
            showNotificationSettings = true;
            dialog.show();
        }
        super.onResume();
    }

    public void backClick() {
        // This is the fragment back stack depth. With one pushed fragment (count 1) the stack is
        // popped and the activity stays open; with count 0 the activity finishes.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            Constants.SHOW_BUYING = false;
            Constants.SHOW_LISTED = false;
            Constants.SHOW_ALL_TAB = true;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("setMyActivity", true);
            // apply writes to disk in the background, but the new value is visible at once to
            // other readers of "MyPrefs".
            editor.apply();
            getSupportFragmentManager().popBackStack();
        } else {
            // A missing connection only triggers an error message; the activity still finishes
            // below.
            if (!Utilities.isConnected(this))
                Utilities.showConnectivityError(getApplicationContext());

            Constants.SHOW_ALL_TAB = true;
            Constants.SHOW_LISTED = false;

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("setMyActivity", true);
            editor.apply();

            finish();

        }
    }

    public void finishActivity()
    {
        finish();
    }
}
