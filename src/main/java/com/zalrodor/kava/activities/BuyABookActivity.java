/*
 * Hosts the book-buying flow. It either shows the search fragment or, when started with a recently
 * seen book, at once searches for that book by ISBN-13, ISBN-10, or title and author. Results from
 * the account services arrive in response(int) as numeric codes; each branch reads its data from
 * Constants fields and adds a book list, a pricing list or a message. A Braintree client token and
 * the chosen BookOnSaleFull arrive on KavaBus, and once Braintree yields a payment nonce the
 * purchase interest is sent with that book's id. The accountServices field is reassigned before
 * each request, so each call reports to whichever callback its constructor received.
 */
package com.zalrodor.kava.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Venmo;
import com.braintreepayments.api.exceptions.BraintreeError;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.VenmoAccountNonce;
import com.braintreepayments.api.models.VenmoConfiguration;
import com.zalrodor.kava.R;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.fragments.BookNotAvailableFragment;
import com.zalrodor.kava.fragments.BookSearchListFragment;
import com.zalrodor.kava.fragments.BuyABookFragment;
import com.zalrodor.kava.fragments.BuyBookConfirmFragment;
import com.zalrodor.kava.fragments.BuyBookPaymentFragment;
import com.zalrodor.kava.fragments.IsbnSearchFragment;
import com.zalrodor.kava.fragments.PricingListFragment;
import com.zalrodor.kava.fragments.SearchByCourseInfoFragment;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.models.BraintreeClientToken;
import com.zalrodor.kava.models.RecentBooks;
import com.zalrodor.kava.models.SearchedBooks;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.ItemLookupSample;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class BuyABookActivity extends AppCompatActivity implements
        BuyABookFragment.OnFragmentInteractionListener,
        SearchByCourseInfoFragment.OnFragmentInteractionListener,
        PricingListFragment.OnFragmentInteractionListener,
        BuyBookConfirmFragment.OnFragmentInteractionListener,
        BookNotAvailableFragment.OnFragmentInteractionListener,
        BuyBookPaymentFragment.OnFragmentInteractionListener, ConfigurationListener, PaymentMethodNonceCreatedListener,
        BraintreeCancelListener, IsbnSearchFragment.OnFragmentInteractionListener, AccountServiceImpl.GetUserprofileCallback,
        AccountServiceImpl.GetBookOnSaleByIsbnCallback, AccountServiceImpl.BookIsbnSearchCallback, BraintreeErrorListener,
        BookSearchListFragment.OnFragmentInteractionListener {

    BuyABookFragment buyABookFragment;
    /**
     * Created once in onCreate and reused; the same instance serves both pricing branches in
     * response.
     */
    PricingListFragment pricingListFragment;
    BookNotAvailableFragment bookNotAvailableFragment;
    AccountServices accountServices;
    /**
     * Book the user chose to buy, set only by bookonsaleAlert; the nonce handler sends nothing
     * while it is null.
     */
    BookOnSaleFull bookOnSaleFull;
    RecentBooks recentBooks;
    /**
     * Book being bought, built from the recent book in onCreate or taken from a single search hit
     * in response; it goes to the pricing list under "bookSearchedToBuy".
     */
    SearchedBooks sr;
    /**
     * Created in btAlert from the cleaned client token; stays null if the token is rejected.
     */
    BraintreeFragment braintree;
    public static final String MY_PREFERENCES = "MyPrefs";
    /**
     * Shared "MyPrefs" file, read by backClick for the "fromMyActivity" flag.
     */
    private SharedPreferences sharedPreferences = null;
    DatabaseManager databaseManager = null;

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_abook);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        databaseManager = new DatabaseManager(this);
        sharedPreferences = getSharedPreferences(MY_PREFERENCES, 0);
        getSupportActionBar().setTitle("Find Book");
        buyABookFragment = new BuyABookFragment();
        pricingListFragment = new PricingListFragment();
        bookNotAvailableFragment = new BookNotAvailableFragment();
        // Registered here and unregistered in onDestroy, so bus events such as the client token
        // and the chosen book reach this instance for its whole life.
        KavaBus.getInstance().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Only the recent-book path skips adding the search fragment; the container stays
            // empty until a search result reaches response.
            if (bundle.getBoolean("isRecentBookSale", false)) {
                if (bundle.getParcelable("sellRecentBook") != null) {
                    recentBooks = bundle.getParcelable("sellRecentBook");
                    // The recent book's fields are copied into a SearchedBooks so the same object
                    // can later be handed to the pricing list.
                    sr = new SearchedBooks();
                    sr.setBookDescription(recentBooks.getBookDescription());
                    sr.setBookEdition(recentBooks.getBookEdition());
                    sr.setBookAuthor(recentBooks.getBookAuthor());
                    sr.setImgpath(recentBooks.getImg());
                    sr.setBookName(recentBooks.getBookName());
                    sr.setIsbn_10(recentBooks.getBookIsbn10());
                    sr.setIsbn_13(recentBooks.getBookIsbn13());
                    Utilities.getUserKeys(this);
                    // The cast picks the BookIsbnSearchCallback constructor, so search results are
                    // reported back through response.
                    accountServices = new AccountServiceImpl(BuyABookActivity.this, (AccountServiceImpl.BookIsbnSearchCallback) BuyABookActivity.this);
                    String searchKey = null;
                    boolean isbn_10 = false;
                    // ISBN-13 is preferred, and isbn_10 tells the search which kind of key it
                    // gets; a book with only ISBN-10 set searches that value with isbn_10 true.
                    if (!TextUtils.isEmpty(sr.getIsbn_13())) {
                        searchKey = sr.getIsbn_13();
                    } else if (!TextUtils.isEmpty(sr.getIsbn_10())) {
                        isbn_10 = true;
                        searchKey = sr.getIsbn_10();
                    }
                    if (searchKey != null) {
                        accountServices.searchAmazonApiIsbn(searchKey, isbn_10);
                    } else {
                        // Without any ISBN, a query URL is built from title and author together,
                        // title alone or author alone, asking for page 1; with none of them
                        // finalUrl stays null.
                        String finalUrl = null;
                        if (!TextUtils.isEmpty(sr.getBookName()) && !TextUtils.isEmpty(sr.getBookAuthor()))
                            finalUrl = ItemLookupSample.getFinalSearchUrl(sr.getBookName(), "titleAuthorSearch", sr.getBookAuthor(), 1);
                        else if (!TextUtils.isEmpty(sr.getBookName()))
                            finalUrl = ItemLookupSample.getFinalSearchUrl(sr.getBookName(), "titleSearch", null, 1);
                        else if (!TextUtils.isEmpty(sr.getBookAuthor()))
                            finalUrl = ItemLookupSample.getFinalSearchUrl(sr.getBookAuthor(), "authorSearch", null, 1);
                        accountServices.searchAmazonApiList(finalUrl);
                    }
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.container_buyBook, buyABookFragment)
                            .commit();
                }
            } else {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container_buyBook, buyABookFragment)
                        .commit();
            }
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_buyBook, buyABookFragment)
                    .commit();
        }

    }

    /**
     * Keeps the notification prompt to one showing per activity instance, even though onResume
     * runs on each return to the screen.
     */
    Boolean showNotificationSettings = false;

    @Override
    protected void onResume() {
        // When notifications are blocked, a dialog that cannot be cancelled sends the user to this
        // app's settings page; coming back from there runs onResume again.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled() == false) {
            if (!showNotificationSettings) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Please allow notifications from Kava");
                builder.setCancelable(false);
                builder.setPositiveButton("Got It", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Open this app's system settings page so notifications can be enabled
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivityForResult(intent, 201);
                    }
                });
                AlertDialog alert11 = builder.create();
                showNotificationSettings = true;
                alert11.show();
            }
        }
        // Each resume rebuilds the service with the database manager and requests the user's
        // notification list with the stored server and client ids.
        accountServices = new AccountServiceImpl(BuyABookActivity.this, databaseManager);
        ProfileRequest pr = Utilities.getUserKeys(BuyABookActivity.this);
        accountServices.getUserNotificationList(pr.getServerUniqueId(), pr.getClientUniqueId());
        super.onResume();
    }

    /**
     * Braintree client token after the cleanup in btAlert.
     */
    String myClientToken = null;


    /**
     * Called by Braintree with the tokenized payment. For Venmo the username is sent as venmoId;
     * other methods send null, and isPaypal is always false here. The request goes out only if a
     * book was chosen earlier through bookonsaleAlert, so that bus event must come before the
     * payment.
     */
    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {


        String nonce = paymentMethodNonce.getNonce();
        Boolean isPaypal = false;
        String venmoId = null;
        if (paymentMethodNonce instanceof VenmoAccountNonce) {
            VenmoAccountNonce venmoAccountNonce = (VenmoAccountNonce) paymentMethodNonce;
            // Access additional information
            venmoId = venmoAccountNonce.getUsername();
        }
        ProfileRequest request = Utilities.getUserKeys(BuyABookActivity.this);
        if (bookOnSaleFull != null) {

            // The cast selects the GetUserprofileCallback constructor, so the outcome returns
            // through response.
            accountServices = new AccountServiceImpl(BuyABookActivity.this, (AccountServiceImpl.GetUserprofileCallback) BuyABookActivity.this);
            accountServices.putInterestToBuyBookOnSale(bookOnSaleFull.getBookId(), request.getServerUniqueId(), request.getClientUniqueId(), nonce, isPaypal, venmoId);
        }
    }

    @Override
    public void onCancel(int requestCode) {
        System.out.println("braintree canceled");
    }


    /**
     * Logs every error, but shows a toast only for an ErrorWithResponse whose creditCard error
     * holds an expirationMonth sub-error; other failures give the user no message.
     */
    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        if (e instanceof ErrorWithResponse) {
            ErrorWithResponse errorWithResponse = (ErrorWithResponse) e;
            BraintreeError error = ((ErrorWithResponse) e).errorFor("creditCard");
            if (error != null) {
                BraintreeError error2 = error.errorFor("expirationMonth");
                if (error2 != null) {
                    System.out.println(error2.getMessage());
                    Utilities.showtoast(error2.getMessage(), this);
                }
            }
        }

    }


    @Override
    public void onConfigurationFetched(Configuration configuration) {
        Boolean venmoEnabled = configuration.getPayWithVenmo().isEnabled(this);
        if (venmoEnabled) {
            Boolean venmoWhitelist = configuration.getPayWithVenmo().isVenmoWhitelisted(this.getContentResolver());
        }
    }

    @Subscribe
    public void btAlert(BraintreeClientToken bt) {
        myClientToken = bt.getClientToken();
        myClientToken = myClientToken.replace("\"", "");
        myClientToken = myClientToken.replace("\\u003d", "=");
        try {
            braintree = BraintreeFragment.newInstance(this, myClientToken);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        if (Venmo.isVenmoInstalled(this)) {
            System.out.println("Venmo is installed");
            VenmoConfiguration venmoConfiguration = new VenmoConfiguration();
            Boolean isVenmoEnabled = venmoConfiguration.isEnabled(this);
        }
    }

    @Subscribe
    public void bookonsaleAlert(BookOnSaleFull ba) {
        // Null events are ignored so an earlier choice is not cleared.
        if (ba != null) {
            bookOnSaleFull = ba;
        }
    }

    /**
     * Handles results from the account services; each branch reads its payload from Constants
     * fields, not from the callback's arguments.
     */
    @Override
    public void response(int code) {

        if (code == 401) {

            // The saved search results are parsed; more than one hit opens a selectable list,
            // flagged as a buying flow and placed on the back stack.
            String response = Constants.bookSearchString;


            Bundle bundle = new Bundle();
            ArrayList<SearchedBooks> searchedBooksFinal = new ArrayList<>();
            searchedBooksFinal.clear();
            searchedBooksFinal.addAll(Utilities.getSearchedBookByAmazonTitlesList(response));
            if (searchedBooksFinal.size() > 1) {

                BookSearchListFragment bookSearchListFragment = new BookSearchListFragment();
                bundle.putParcelableArrayList("searchedBooksList", searchedBooksFinal);
                bundle.putBoolean("isBuyingFrag", true);
                bookSearchListFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container_buyBook, bookSearchListFragment).addToBackStack(null)
                        .commit();
            } else {
                // A single hit becomes sr, and its copies on sale are looked up with this activity
                // as the GetBookOnSaleByIsbnCallback.
                ProfileRequest pr = Utilities.getUserKeys(BuyABookActivity.this);
                accountServices = new AccountServiceImpl(BuyABookActivity.this, (AccountServiceImpl.GetBookOnSaleByIsbnCallback) BuyABookActivity.this);
                sr = searchedBooksFinal.get(0);
                accountServices.getBookOnSaleByIsbn(searchedBooksFinal.get(0), pr.getServerUniqueId(), pr.getClientUniqueId());
            }

        } else if (code == 407) {
            Utilities.showtoast("Book not found, Please try again with ISBN number or Title", this);
        } else if (code == 20) {
            // Shows the pricing list with the parsed books on sale and the searched book, each
            // added only when non-null; this commit adds no back-stack entry.
            String response = Constants.getBookOnSaleByIsbnResults;
            ArrayList<BookOnSaleFull> booksOnSaleArrayList = new ArrayList<>();
            booksOnSaleArrayList = Utilities.getBooksOnSaleByISBNListView(response);
            Bundle bundle = new Bundle();
            if (sr != null) {
                bundle.putParcelable("bookSearchedToBuy", sr);
            }
            if (booksOnSaleArrayList != null) {
                bundle.putParcelableArrayList("bookListForIsbnToBuy", booksOnSaleArrayList);
            }
            pricingListFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_buyBook, pricingListFragment)
                    .commit();

        } else if (code == 21) {
            // Shows the same pricing list with an empty list and bookNothingToBuy set, filling the
            // bundle only when sr is known; commitAllowingStateLoss lets the commit go through
            // even after state has been saved.
            Bundle bundle = new Bundle();
            ArrayList<BookOnSaleFull> booksOnSaleArrayList = new ArrayList<>();
            if (sr != null) {
                bundle.putParcelable("bookSearchedToBuy", sr);
                bundle.putParcelableArrayList("bookListForIsbnToBuy", booksOnSaleArrayList);
                bundle.putBoolean("bookNothingToBuy", true);
            }
            pricingListFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_buyBook, pricingListFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        } else if (code == 22) {
            String response = Constants.bookAmazonPriceErrorMsg;
            Utilities.showtoast(response, this);


        } else if (code == 3) {
            // Opens HomeActivity with the setMyActivity and setMyBuyingActivity extras set to
            // true.
            Intent homePageIntent = new Intent(this, HomeActivity.class);
            homePageIntent.putExtra("setMyActivity", true);
            homePageIntent.putExtra("setMyBuyingActivity", true);
            startActivity(homePageIntent);
        } else if (code == 4) {
            Utilities.showtoast("Something went wrong .Please try again", this);
        } else if (code == 8) {
            // Shows the saved price error inside a dialog, while code 22 shows the same message as
            // a toast.
            String errorMsg = Constants.bookAmazonPriceErrorMsg;
            AlertDialog.Builder alertDialog = Utilities.buildDialog(this, "Transaction Failed:" + errorMsg + " Please retry the search again.");
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through backClick so the preference flag is written before popping or
        // leaving.
        backClick();
    }

    @Override
    protected void onDestroy() {
        KavaBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Pops one fragment when the back stack has entries, otherwise finishes. In both cases, if
     * "fromMyActivity" is true it first stores "setMyActivity" as true, so the flag is written
     * even when only a fragment is popped.
     */
    public void backClick() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            boolean myAct = sharedPreferences.getBoolean("fromMyActivity", false);
            if (myAct) {
                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
                preferencesEditor.putBoolean("setMyActivity", true);
                preferencesEditor.apply();
            }
            getSupportFragmentManager().popBackStack();
        } else {
            boolean myAct = sharedPreferences.getBoolean("fromMyActivity", false);
            if (myAct) {
                SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
                preferencesEditor.putBoolean("setMyActivity", true);
                preferencesEditor.apply();
            }
            finish();
        }

    }
}
