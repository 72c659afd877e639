/*
 * Lists the user's stored notifications in the reverse of the order the database returns them.
 * init creates the DatabaseManager and AccountServiceImpl and asks the server for the user's
 * notification list, using keys from Utilities.getUserKeys. onCreate then binds a RecyclerView to
 * an adapter that shares the notificationsList instance and fills that list from the database.
 * Every onResume repeats the server request and may show the notification-permission dialog. It
 * also pushes each unseen notification back as seen, marks notifications locally through
 * updateAllNotification, and reloads the list.
 */
package com.zalrodor.kava.activities;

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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.zalrodor.kava.R;
import com.zalrodor.kava.adapters.NotificationListAdapter;
import com.zalrodor.kava.dao.Notification;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.DividerItemDecoration;
import com.zalrodor.kava.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;

public class NotificationsListActivity extends AppCompatActivity {

    private RecyclerView mNotificationListRecyclerView;
    private NotificationListAdapter notificationListAdapter;
    private RecyclerView.LayoutManager mNotificationLayoutManager;
    /**
     * The adapter keeps this same list object, so refreshes must clear and refill it in place.
     * Assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<Notification> notificationsList = new ArrayList<Notification>();
    Menu menu;
    AccountServices accountServices;
    DatabaseManager databaseManager = null;
    Boolean showNotificationSettings = false;
    private SharedPreferences sharedPreferences = null;
    public static final String MY_PREFERENCES = "MyPrefs";
    private Notification notification = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_list);

        // init must run before the adapter is built, because the adapter takes the accountServices
        // and databaseManager that init creates.
        init();

        mNotificationListRecyclerView = (RecyclerView) findViewById(R.id.notifications_recycler_view);
        mNotificationListRecyclerView.setHasFixedSize(true);
        mNotificationLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mNotificationListRecyclerView.setLayoutManager(mNotificationLayoutManager);
        notificationListAdapter = new NotificationListAdapter(notificationsList, this, accountServices, databaseManager);
        mNotificationListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mNotificationListRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        mNotificationListRecyclerView.setAdapter(notificationListAdapter);
        // onResume runs right after onCreate and repeats this load after marking unseen items, so
        // the first displayed state comes from that second load.
        notificationsList.clear();
        notificationsList.addAll(databaseManager.listNotifications());
        // For example, a database result of [A, B, C] is shown as C, B, A.
        Collections.reverse(notificationsList);
        notificationListAdapter.notifyDataSetChanged();
    }

    private void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Notifications");
        databaseManager = new DatabaseManager(this);
        accountServices = new AccountServiceImpl(this, databaseManager);
        sharedPreferences = this.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        // pr is used without a null check, so getUserKeys must return a profile here.
        ProfileRequest pr = Utilities.getUserKeys(this);
        accountServices.getUserNotificationList(pr.getServerUniqueId(),pr.getClientUniqueId());
    }

    @Override
    protected void onResume() {
        ProfileRequest pr = Utilities.getUserKeys(this);
        accountServices.getUserNotificationList(pr.getServerUniqueId(), pr.getClientUniqueId());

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
            showNotificationSettings = true;
            dialog.show();
        }
        // Mark unseen notifications as seen on the server, then locally
        ArrayList<Notification> unseenNotification = new ArrayList<Notification>();
        unseenNotification = databaseManager.getNotificationsBySeenStatus(false);
        // The null-or-empty check skips the loop; each unseen item has setSeen(true) applied
        // first, so the update sent through accountServices carries the seen state.
        if(unseenNotification != null && unseenNotification.size()>0)
        {
            for(Notification notificationItem : unseenNotification)
            {
                notificationItem.setSeen(true);
                accountServices.updateUserNotification(notificationItem);
            }
        }
        // This runs on every resume, even when no notification was unseen.
        databaseManager.updateAllNotification();
        notificationsList.clear();
        notificationsList.addAll(databaseManager.listNotifications());
        Collections.reverse(notificationsList);
        notificationListAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.activity_home_menu, menu);
        // The shared home menu is reused, with the notification-settings item hidden on this
        // screen.
        menu.findItem(R.id.action_notification_settings).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        if (item != null) {
            int id = item.getItemId();

            switch (id) {
                // The up button finishes the activity and returns true at once, without going to
                // the superclass.
                case android.R.id.home:
                    finish();
                    return ret;

                case R.id.action_notification_settings:
                    Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
                    intent.putExtra("isNotificationSettings", true);
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }
        // Every other item reaches here, including the settings case after it starts
        // SignUpActivity with "isNotificationSettings", and the superclass's answer is returned.
        ret = super.onOptionsItemSelected(item);
        return ret;
    }
}
