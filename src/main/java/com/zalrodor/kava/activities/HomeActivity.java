package com.zalrodor.kava.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.fragments.BuyingTabFragment;
import com.zalrodor.kava.fragments.GroupActivityFragment;
import com.zalrodor.kava.fragments.ListedBooksTabFragment;
import com.zalrodor.kava.fragments.UserActivityFragment;
import com.zalrodor.kava.fragments.UserAllTabFragment;
import com.zalrodor.kava.gcm.MyFcmListenerService;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.json.models.ToBeReviewed;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.BackgroundSyncService;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.LinearLayoutTouchListener;
import com.zalrodor.kava.utils.ServerSettings;
import com.zalrodor.kava.utils.Utilities;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import pk.aamir.stompj.Connection;
import pk.aamir.stompj.MessageHandler;
import pk.aamir.stompj.StompMessage;

/**
 * The home screen once logged in. container_home holds the group feed and My Activity (the All,
 * Listed and Buying tabs); one of them is shown at a time. Extras from notifications and other
 * screens choose the view, the tab, or a chat to open. The drawer reaches the profile, payment
 * and payout screens and logging out.
 */
public class HomeActivity extends AppCompatActivity implements UserAllTabFragment.OnFragmentInteractionListener,
        ListedBooksTabFragment.OnFragmentInteractionListener, BuyingTabFragment.OnFragmentInteractionListener, View.OnClickListener,
        AccountServiceImpl.GetUserprofileCallback {
    /**
     * The STOMP connection to the backend's queue for this user, opened once per process. KavaApp
     * unsubscribes it on terminate, and CheckConnectivity drops it when the network goes.
     */
    public static Connection con;
    /**
     * True while a background thread is opening the STOMP connection.
     */
    private static volatile boolean stompConnecting = false;
    /**
     * Shown while a chat asked for by the setMsgScreen extra waits for the listing; MessagingFragment
     * dismisses it.
     */
    public static ProgressDialog progressDialog;
    public static final String MY_PREFERENCES = "MyPrefs";
    private SharedPreferences sharedPreferences = null;
    DatabaseManager databaseManager = null;
    AccountServices accountServices;
    private GroupActivityFragment groupActivityFragment;
    private UserActivityFragment userActivityFragment;
    private DrawerLayout homeDrawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private RelativeLayout notificationBadgeLayout;
    private TextView homeFeedTab, homeMyActivityTab;
    /**
     * The book whose chat the setMsgScreen extra asked for, until the listing holding it arrives.
     */
    private Integer msgBookId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        sharedPreferences = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
        databaseManager = new DatabaseManager(this);
        accountServices = new AccountServiceImpl(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading");

        homeDrawerLayout = (DrawerLayout) findViewById(R.id.homeDrawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, homeDrawerLayout, R.string.drawer_open, R.string.drawer_close);
        homeDrawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        notificationBadgeLayout = (RelativeLayout) findViewById(R.id.notificationBadgeLayout);
        homeFeedTab = (TextView) findViewById(R.id.homeFeedTab);
        homeMyActivityTab = (TextView) findViewById(R.id.homeMyActivityTab);
        // A vertical swipe on the handle posts "swipeLayout", which switches the view.
        findViewById(R.id.homeSwipeHandle).setOnTouchListener(new LinearLayoutTouchListener(this));
        int[] clickableIds = {R.id.homeSellBtn, R.id.homeBuyBtn, R.id.notificationBadgeLayout, R.id.homeFeedTab,
                R.id.homeMyActivityTab, R.id.drawerProfile, R.id.drawerPayment, R.id.drawerWithdrawal, R.id.drawerLogout};
        for (int id : clickableIds) {
            findViewById(id).setOnClickListener(this);
        }

        groupActivityFragment = new GroupActivityFragment();
        userActivityFragment = new UserActivityFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_home, groupActivityFragment)
                .add(R.id.container_home, userActivityFragment)
                .commit();

        boolean showMyActivity = Constants.SHOW_MY_ACTIVITY;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showMyActivity = showMyActivity || bundle.getBoolean("setMyActivity", false);
            if (bundle.getBoolean("setMyBuyingActivity", false)) {
                Constants.SHOW_ALL_TAB = false;
                Constants.SHOW_LISTED = false;
                Constants.SHOW_BUYING = true;
            } else if (bundle.getBoolean("setMyListedActivity", false)) {
                Constants.SHOW_ALL_TAB = false;
                Constants.SHOW_LISTED = true;
                Constants.SHOW_BUYING = false;
            }
            if (bundle.getBoolean("isLoadingAll", false)) {
                accountServices.getListedBooks(true);
            }
            if (bundle.getBoolean("showNotificationView", false)) {
                startActivity(new Intent(this, NotificationsListActivity.class));
            }
            if (bundle.getBoolean("setMsgScreen", false)) {
                // The chat opens once the listing holding this book is known.
                msgBookId = bundle.getInt("setMsgBookId");
                progressDialog.show();
                openMessaging();
            }
        }
        showMyActivity(showMyActivity);
        // The service polls the listing every 5 seconds for the life of the process.
        if (!BackgroundSyncService.isServiceStarted) {
            startService(new Intent(this, BackgroundSyncService.class));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        // Screens opened from My Activity ask for it back through this preference.
        if (sharedPreferences.getBoolean("setMyActivity", false)) {
            sharedPreferences.edit().putBoolean("setMyActivity", false).apply();
            showMyActivity(true);
        }
        ProfileRequest pr = Utilities.getUserKeys(this);
        if (pr != null) {
            new AccountServiceImpl(this, databaseManager).getUserNotificationList(pr.getServerUniqueId(), pr.getClientUniqueId());
            new AccountServiceImpl(this, (AccountServiceImpl.GetUserprofileCallback) this).checkPendingRatingAndReview(pr.getClientUniqueId(), pr.getServerUniqueId());
        }
        setTabAndBadge();
        connectStomp();
        // Only the Home in front reacts to the bus; older ones stay on the back stack.
        KavaBus.getInstance().register(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        KavaBus.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Shows the unseen notification count on the bell.
     */
    public void setTabAndBadge() {
        Utilities.setTabAndBadge(databaseManager, notificationBadgeLayout, this);
    }

    /**
     * Switches container_home between My Activity and the group feed. While My Activity shows,
     * "fromMyActivity" tells the sell and buy screens to come back to it.
     */
    private void showMyActivity(boolean show) {
        Constants.SHOW_MY_ACTIVITY = show;
        sharedPreferences.edit().putBoolean("fromMyActivity", show).apply();
        getSupportFragmentManager().beginTransaction()
                .hide(show ? groupActivityFragment : userActivityFragment)
                .show(show ? userActivityFragment : groupActivityFragment)
                .commitAllowingStateLoss();
        if (show) {
            userActivityFragment.showTab();
        }
        homeFeedTab.setTypeface(null, show ? Typeface.NORMAL : Typeface.BOLD);
        homeMyActivityTab.setTypeface(null, show ? Typeface.BOLD : Typeface.NORMAL);
        getSupportActionBar().setTitle(show ? "My Activity" : "Kava");
    }

    /**
     * Opens the chat of msgBookId when the current listing holds that book.
     */
    private void openMessaging() {
        for (BookOnSaleFull bookOnSaleFull : Constants.updatedBookOnSaleFull) {
            if (msgBookId.equals(bookOnSaleFull.getBookId())) {
                msgBookId = null;
                Intent intent = new Intent(this, MessagingActivity.class);
                intent.putExtra("curBookOnSale", bookOnSaleFull);
                startActivity(intent);
                return;
            }
        }
    }

    /**
     * Subscribes to /queue/<clientUniqueId> on a background thread, unless a connection is open or
     * being opened.
     * Each message is a chat message JSON and takes the same path as one received by push.
     */
    private void connectStomp() {
        final ProfileRequest pr = Utilities.getUserKeys(this);
        if (con != null || pr == null || stompConnecting) {
            return;
        }
        stompConnecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String queue = "/queue/" + pr.getClientUniqueId();
                try {
                    Connection connection = new Connection(ServerSettings.HOST, ServerSettings.STOMP_PORT, "", "");
                    connection.connect();
                    connection.addMessageHandler(queue, new MessageHandler() {
                        @Override
                        public void onMessage(StompMessage stompMessage) {
                            try {
                                new MyFcmListenerService().sendChatMessageNotification(new JSONObject(stompMessage.getContentAsString()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    connection.subscribe(queue, true);
                    con = connection;
                    Utilities.setCon(connection);
                } catch (Exception e) {
                    // Tried again on the next resume.
                    e.printStackTrace();
                } finally {
                    stompConnecting = false;
                }
            }
        }).start();
    }

    /**
     * Code 15: the other parties of finished sales this user has not rated yet. ConfirmUserRating
     * asks for them one after another.
     */
    @Override
    public void response(int code) {
        if (code != 15) {
            return;
        }
        final ArrayList<ToBeReviewed> pending = new ArrayList<>();
        for (JsonElement element : new JsonParser().parse(Constants.pendingRatingAndReviewList).getAsJsonObject().getAsJsonArray("PendingList")) {
            pending.add(new Gson().fromJson(element, ToBeReviewed.class));
        }
        if (!pending.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(HomeActivity.this, ConfirmUserRating.class).putParcelableArrayListExtra("curToBeReviewed", pending));
                }
            });
        }
    }

    @Subscribe
    public void homeAlert(String response) {
        if (response.equals("swipeLayout")) {
            showMyActivity(!Constants.SHOW_MY_ACTIVITY);
        } else if (response.equals("updateBooksListAndMsg") && msgBookId != null) {
            openMessaging();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.homeSellBtn:
                intent = new Intent(this, SellABookActivity.class);
                break;
            case R.id.homeBuyBtn:
                intent = new Intent(this, BuyABookActivity.class);
                break;
            case R.id.notificationBadgeLayout:
                intent = new Intent(this, NotificationsListActivity.class);
                break;
            case R.id.homeFeedTab:
                showMyActivity(false);
                break;
            case R.id.homeMyActivityTab:
                showMyActivity(true);
                break;
            case R.id.drawerProfile:
                intent = new Intent(this, UserProfileActivity.class);
                break;
            case R.id.drawerPayment:
                intent = new Intent(this, UserProfileActivity.class);
                intent.putExtra("isPaymentSelected", true);
                break;
            case R.id.drawerWithdrawal:
                intent = new Intent(this, UserProfileActivity.class);
                intent.putExtra("isReceiveFundsSelected", true);
                break;
            case R.id.drawerLogout:
                logout();
                break;
            default:
                break;
        }
        if (intent != null) {
            homeDrawerLayout.closeDrawers();
            startActivity(intent);
        }
    }

    /**
     * Tells the backend, closes the queue connection, forgets the stored user and goes back to
     * the login screen.
     */
    private void logout() {
        ProfileRequest pr = Utilities.getUserKeys(this);
        if (pr != null) {
            accountServices.loggedOut(new ProfileRequest(pr.getServerUniqueId(), pr.getClientUniqueId(), Utilities.getCurrentDateInMilli()));
        }
        if (con != null) {
            final Connection connection = con;
            con = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    connection.disconnect();
                }
            }).start();
        }
        sharedPreferences.edit().remove("currentUserKeys").remove("isLoggedIn").remove("mailId").remove("password")
                .remove("fromMyActivity").remove("setMyActivity").apply();
        databaseManager.deleteUsers();
        databaseManager.deleteAllChatMessages();
        databaseManager.deleteAllNotification();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_notification_settings) {
            Intent intent = new Intent(this, SignUpActivity.class);
            intent.putExtra("isNotificationSettings", true);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
