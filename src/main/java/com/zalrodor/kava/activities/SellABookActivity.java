/*
 * Runs the book-selling flow in one fragment container and picks the first screen from the launch
 * extras. Editing a listing first asks the account service for a price. Re-selling a recent book
 * goes straight to the listing screen. Anything else opens the start screen. A barcode scan
 * returns through onActivityResult, where its format and length are checked before an ISBN search
 * is made. The service answers through response(int), which reads its payload from static fields
 * on Constants and then shows either the confirm fragment or the listing fragment. Going back pops
 * the fragment back stack or finishes the activity, and leaves flags in the shared "MyPrefs"
 * preferences.
 */
package com.zalrodor.kava.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.zalrodor.kava.R;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.fragments.BookSearchListFragment;
import com.zalrodor.kava.fragments.ConfirmBookFragment;
import com.zalrodor.kava.fragments.IsbnSearchFragment;
import com.zalrodor.kava.fragments.ListBookFragment;
import com.zalrodor.kava.fragments.ListedBooksFragment;
import com.zalrodor.kava.fragments.SellABookFragment;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.models.RecentBooks;
import com.zalrodor.kava.models.SearchedBooks;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class SellABookActivity extends AppCompatActivity implements SellABookFragment.OnFragmentInteractionListener,
        ConfirmBookFragment.OnFragmentInteractionListener, ListBookFragment.OnFragmentInteractionListener, ListedBooksFragment.OnFragmentInteractionListener,
        AccountServiceImpl.BookIsbnSearchCallback, IsbnSearchFragment.OnFragmentInteractionListener, BookSearchListFragment.OnFragmentInteractionListener {
    static final String SCAN_FORMAT = "scanFormat";
    static final String SCAN_RESULT = "scanResult";
    /**
     * SignUpActivity declares the same file name, so both activities read and write one
     * preferences store.
     */
    public static final String MY_PREFERENCES = "MyPrefs";
    static final String SCAN_TEXT = "scanText";

    //instance variables
    SellABookFragment sellABookFragment;
    /**
     * Each fragment instance is created once in onCreate and reused for every transaction that
     * shows it, so a later setArguments call replaces the bundle that instance reads.
     */
    ConfirmBookFragment confirmBookFragment;
    BookSearchListFragment bookSearchListFragment;

    /**
     * Reassigned in onCreate, onActivityResult and onResume. The onResume instance gets the
     * database manager as its second constructor argument instead of this activity.
     */
    AccountServices accountServices;
    /**
     * Filled only when a scan is rejected. response() declares its own local bundle with the same
     * name.
     */
    Bundle scanBundle;
    /**
     * Set only when the activity is launched to edit a listing. response() uses its null check to
     * tell an edit from a new sale, and setAmazonPrice writes the price range into it.
     */
    private BookOnSaleFull bookOnSaleFull;
    ListBookFragment listBookFragment;

    Menu menu;
    /**
     * Not saved with instance state, so a recreated activity may show the notification prompt
     * again.
     */
    Boolean showNotificationSettings = false;

    DatabaseManager databaseManager = null;
    private ArrayList<SearchedBooks> searchedBooksList = new ArrayList<SearchedBooks>();
    private String scanContent;
    private String scanFormat;
    /**
     * Opened in onCreate. backClick and response use it without a null check, so they must not run
     * before onCreate.
     */
    private SharedPreferences sharedPreferences = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_abook);

        /**
         * setting action bar title and toolbar
         */
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        sharedPreferences = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
        getSupportActionBar().setTitle("Sell a Book");

        sellABookFragment = new SellABookFragment();
        confirmBookFragment = new ConfirmBookFragment();
        bookSearchListFragment = new BookSearchListFragment();
        listBookFragment = new ListBookFragment();
        accountServices = new AccountServiceImpl(this, this);
        databaseManager = new DatabaseManager(this);
        // Each branch below either commits a fragment straight away or, for an edit, waits for the
        // price request to call response().
        Bundle fragmentBundle = getIntent().getExtras();
        if (fragmentBundle != null) {
            if (fragmentBundle.getBoolean("idEditListing", false)) {//edit listed book
                if (fragmentBundle.getParcelable("editBookOnSale") != null) {
                    bookOnSaleFull = fragmentBundle.getParcelable("editBookOnSale");
                    // The edit flow needs a stored user, because the next lines call getters on
                    // the result without checking for null.
                    Users users = databaseManager.getTopUser();
                    // Builds the price request from the listing's own fields. No fragment is shown
                    // here; the listing screen appears only when the service calls response with
                    // code 1 or 2.
                    JsonObject jsonObjectRequest = new JsonObject();
                    jsonObjectRequest.addProperty("clientUniqueId", users.getClientUniqueId());
                    jsonObjectRequest.addProperty("serverUniqueId", users.getServerUniqueId());
                    jsonObjectRequest.addProperty("bookImageUrl", bookOnSaleFull.getBookImgPath());
                    jsonObjectRequest.addProperty("bookAuthor", bookOnSaleFull.getBookAuthor());
                    jsonObjectRequest.addProperty("bookDescription", bookOnSaleFull.getBookDescription());
                    jsonObjectRequest.addProperty("bookName", bookOnSaleFull.getBookName());
                    jsonObjectRequest.addProperty("bookEdition", bookOnSaleFull.getBookEdition());
                    jsonObjectRequest.addProperty("isbn10", bookOnSaleFull.getBookIsbn10());
                    jsonObjectRequest.addProperty("isbn13", bookOnSaleFull.getBookIsbn13());
                    jsonObjectRequest.addProperty("usedLowestPrice", bookOnSaleFull.getUsedLowestPrice());
                    jsonObjectRequest.addProperty("amazon_trade_value", bookOnSaleFull.getAmazonNewPrice());
                    jsonObjectRequest.addProperty("buybackPrice", bookOnSaleFull.getBuyBackPrice());
                    accountServices.getBookPrice(jsonObjectRequest);
                }
            } else if (fragmentBundle.getBoolean("isRecentBookSale", false)) {//re-sell a book
                if (fragmentBundle.getParcelable("sellRecentBook") != null) {
                    // Re-selling makes no network call and hands the recent book to
                    // ListBookFragment together with a local-time label.
                    RecentBooks recentBooks = fragmentBundle.getParcelable("sellRecentBook");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("sellRecentBook", recentBooks);
                    Date date = new Date();
                    // Builds a label such as "as of 09:30 PST" from the device's default zone.
                    // The daylight flag passed to getDisplayName follows whether the zone is
                    // in daylight saving at that moment, so the short name matches the time.
                    DateFormat formatter = new SimpleDateFormat("HH:mm");
                    formatter.setTimeZone(TimeZone.getDefault());
                    String str = formatter.format(date);
                    String timeZone = TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(date), TimeZone.SHORT, Locale.ENGLISH);
                    String tmStp = "as of " + str + " " + timeZone;
                    bundle.putString("amzPriceTimeStamp", tmStp);
                    listBookFragment.setArguments(bundle);
                    // Not added to the back stack, so back from this screen finds a count of 0 and
                    // finishes the activity.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container_sellBook, listBookFragment).commit();
                }
            } else {
                // Extras that carry neither flag fall back to the same start screen as a launch
                // with no extras.
                getSupportFragmentManager().beginTransaction().replace(R.id.container_sellBook, sellABookFragment).commit();
            }
        } else {//SELL A BOOK - first time
            getSupportFragmentManager().beginTransaction().replace(R.id.container_sellBook, sellABookFragment).commit();

        }
    }

    @Override
    public void onBackPressed() {
        // The indicator changes even when backClick then finishes the activity.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_green_back_button);
        backClick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.activity_home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 5000 is the request code used when onRequestPermissionsResult (case 14) launches the
        // scanner.
        if (requestCode == 5000) {
            if (resultCode == RESULT_OK) {
                String contents = intent.getStringExtra("content");
                String format = intent.getStringExtra("format");
                System.out.println("kava book format" + format);
                // Handle successful scan.
                if ((contents != null) && (format != null) && ((format.equalsIgnoreCase("EAN_13")) || (format.equalsIgnoreCase("EAN13")) || (format.equalsIgnoreCase("ISBN_10")) || format.equalsIgnoreCase("ISBN10"))) {
                    // Length 10 gives true and length 13 gives false; any other length gives null.
                    // For example, "9780306406157" has 13 characters, so it is searched as an
                    // ISBN-13, while a 12-character code starts no search and shows no toast.
                    Boolean isIsbn10 = (contents.length() == 10 ? true : (contents.length() == 13 ? false : null));
                    accountServices = new AccountServiceImpl(this, this);
                    if (isIsbn10 != null) {
                        accountServices.searchAmazonApiIsbn(contents, isIsbn10);
                    }
                } else {
                    Toast toast = Toast.makeText(this, "Not a valid scan!", Toast.LENGTH_SHORT);
                    toast.show();
                    // isScanEmpty=true tells the confirm fragment that no book was found. The
                    // transaction goes on the back stack so that back returns to the previous
                    // screen.
                    scanBundle = new Bundle();
                    scanBundle.putBoolean("isScanEmpty", true);
                    scanBundle.putBoolean("isBuyingFrag", false);
                    confirmBookFragment.setArguments(scanBundle);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container_sellBook, confirmBookFragment).addToBackStack(null).commit();
                }
                // Stored for both accepted and rejected scans.
                this.scanFormat = format;
                this.scanContent = contents;
            }
        }
    }

    @Override
    public void response(int responseCode) {
        // The result arrives through static Constants fields, not through the parameter, so those
        // fields must already hold the current result when the service calls this method.
        String searchContent = Constants.bookSearchString;
        Bundle scanBundle = new Bundle();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The editor is applied once at the end, so every put in this method is written together.
        if (searchContent != null) {
            editor.putString("barcodeScanResults", searchContent);
        }
        if (responseCode == 401) {
            // get(0) needs the parsed list to hold at least one book; an empty list throws
            // IndexOutOfBoundsException.
            SearchedBooks s = Utilities.getSearchedBookByAmazonTitlesList(searchContent).get(0);
            scanBundle.putParcelable("searchedBooksList", s);
            editor.putString("searchedBooksList", searchContent);
            scanBundle.putBoolean("isScanEmpty", false);
            confirmBookFragment.setArguments(scanBundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container_sellBook, confirmBookFragment).addToBackStack(null).commit();
        } else if (responseCode == 402) {
            Utilities.showtoast("Book not found, Please try again with ISBN number or Title", this);
        } else {
            // Codes other than 401, 402, 1 and 2 change nothing except the saved search string.
            if (responseCode == 1 || responseCode == 2) {
                Bundle bundle = new Bundle();
                String response = Constants.getBookPriceResults;
                // Only the edit flow passes the listing on. A new sale sends ListBookFragment just
                // the timestamp.
                if (bookOnSaleFull != null) {
                    if (response != null) {
                        setAmazonPrice(response);
                    }
                    bundle.putParcelable("editBookOnSale", bookOnSaleFull);
                }
                Date date = new Date();
                DateFormat formatter = new SimpleDateFormat("HH:mm");
                formatter.setTimeZone(TimeZone.getDefault());
                // This label comes from Utilities.getPSTCurrentTime plus " - ", a different format
                // from the one built in onCreate.
                String tmStp = "as of " + Utilities.getPSTCurrentTime() + " - ";
                bundle.putString("amzPriceTimeStamp", tmStp);
                listBookFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container_sellBook, listBookFragment).commit();
            }
        }
        editor.apply();
    }


    /**
     * Posts the toast to the main thread, so it can be called from a background callback.
     */
    public void showtoast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {

        ProfileRequest profileRequest = Utilities.getUserKeys(this);
        accountServices = new AccountServiceImpl(this, databaseManager);
        // Requests the notification list on every resume, including the first one after onCreate.
        accountServices.getUserNotificationList(profileRequest.getServerUniqueId(), profileRequest.getClientUniqueId());
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // The flag is set before the dialog is shown, so each activity instance prompts at
            // most once.
            if (showNotificationSettings == false) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage("Please allow notifications from Kava");
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton("Got It", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        // Opens this app's system details page, where notifications can be turned
                        // on. onActivityResult only handles request 5000, so request 201 leads to
                        // no action when the user returns.
                        Intent callSettingIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        callSettingIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        callSettingIntent.setData(Uri.parse("package:" + getPackageName()));
                        callSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        callSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        callSettingIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivityForResult(callSettingIntent, 201);
                    }
                });
                AlertDialog alertDialog = dialogBuilder.create();
                showNotificationSettings = true;
                alertDialog.show();
            }
        }
        // super.onResume runs last, after the request and the dialog have been set up.
        super.onResume();
    }


    /**
     * Three outcomes are possible. When listedBookFull is true, the activity finishes whatever the
     * back stack holds. Otherwise a count above 0 pops one entry, for example returning from the
     * confirm screen to the scan screen. A count of 0 finishes the activity.
     */
    public void backClick() {
        int count = getSupportFragmentManager().getBackStackEntryCount();

        if (sharedPreferences.getBoolean("listedBookFull", false)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Clearing listedBookFull here stops a later launch of this activity from finishing
            // immediately on its first back press.
            editor.putBoolean("setMyActivity", true);
            editor.putBoolean("listedBookFull", false);
            editor.apply();
            finish();
        } else {
            if (count > 0) {
                // setMyActivity is set only when fromMyActivity is already true, and
                // fromMyActivity itself is never cleared here.
                if (sharedPreferences.getBoolean("fromMyActivity", false)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("setMyActivity", true);
                    editor.apply();
                }
                getSupportFragmentManager().popBackStack();
            } else {
                if (sharedPreferences.getBoolean("fromMyActivity", false)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("setMyActivity", true);
                    editor.apply();
                }
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (requestCode) {

            case 14:
                // grantResults is empty when the permission request is cancelled, which counts as
                // a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission granted: open the barcode scanner
                    Intent intent = new Intent(this, QRCodeScanActivity.class);
                    intent.putExtra("isBarcodeScan", true);
                    startActivityForResult(intent, 5000);
                } else {
                    AlertDialog alertDialog = (Utilities.buildDialog(this, "Please allow access to camera and storage for using scanning feature")).create();
                    alertDialog.show();
                }
                break;

            // A grant for request 15 does nothing here; only a denial shows a dialog.
            case 15:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    AlertDialog alertDialog = (Utilities.buildDialog(this, "Please allow access to camera to scan the barcode")).create();
                    alertDialog.show();
                }
                break;

        }
    }

    /**
     * Copies "kavaPriceRange" from the response JSON into the listing being edited. For
     * {"kavaPriceRange":"10-15"} the range becomes "10-15", and a response without the key clears
     * it to null. Malformed JSON only prints a stack trace and leaves the range as it was. The
     * caller in response() makes sure bookOnSaleFull is not null.
     */
    private void setAmazonPrice(String response) {
        try {
            JSONObject resultObject = new JSONObject(response);
            if (resultObject.has("kavaPriceRange")) {
                try {
                    String Kavaprice = resultObject.getString("kavaPriceRange");
                    bookOnSaleFull.setKavaRange(Kavaprice);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                bookOnSaleFull.setKavaRange(null);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }
}
