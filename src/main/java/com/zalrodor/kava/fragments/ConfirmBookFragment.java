/*
 * Displays a scanned or searched book (title, cover, author, edition) in the sell flow and lets
 * the user accept or reject it. On accept, onClick copies the SearchedBooks from the arguments
 * into a BooksOnSale and parses its dollar-string prices into doubles. It then estimates a
 * buy-back price, attaches the top stored user as seller, and asks AccountServices for a price.
 * The service reports back through response(), which reads the shared
 * Constants.getBookPriceResults JSON, sets the price range, and replaces the sell container with a
 * ListBookFragment. Rejecting opens an ISBN search instead. The host must be a SellABookActivity
 * implementing OnFragmentInteractionListener.
 */
package com.zalrodor.kava.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.models.BooksOnSale;
import com.zalrodor.kava.models.SearchedBooks;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for both buttons and passed to AccountServiceImpl as the
 * GetBookPriceCallback, so price results arrive in response().
 */
public class ConfirmBookFragment extends Fragment implements View.OnClickListener, AccountServiceImpl.GetBookPriceCallback {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    AccountServices accountServices;
    ListBookFragment listBookFragment;
    SellABookActivity sellABookActivity;
    /**
     * Filled from the "isScanEmpty" argument in onCreate; stays false when no arguments are set.
     */
    Boolean isScanEmpty = false;
    TextView bookTitle,authorText, editionText;
    ImageView bookImage;
    Menu menu;
    private Button confirmButton, notMyBook;
    /**
     * Built in onClick and read later by response() and setAmazonPrice(), so it is null until the
     * user has pressed confirm.
     */
    BooksOnSale booksOnSale;
private DatabaseManager databaseManager = null;
    private SearchedBooks searchedBooks;

    private String mParam1;
    private String mParam2;
    private String scanResults;
    private OnFragmentInteractionListener mListener;

    public ConfirmBookFragment() {
    }
    /**
     * Only fills param1 and param2; the "searchedBooksList" and "isScanEmpty" keys that onCreate
     * reads must be put into the arguments by the caller.
     */
    public static ConfirmBookFragment newInstance(String param1, String param2) {
        ConfirmBookFragment fragment = new ConfirmBookFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // When this key is absent, searchedBooks is null: the view fields stay unset and the
            // confirm button does nothing.
            searchedBooks = getArguments().getParcelable("searchedBooksList");
            isScanEmpty = getArguments().getBoolean("isScanEmpty");
        }
        init();
    }

    /**
     * Called from onCreate, after the fragment is attached, so getActivity() is available here;
     * the cast throws ClassCastException if the host is not a SellABookActivity.
     */
    public void init(){
        sellABookActivity = (SellABookActivity) getActivity();
        accountServices = new AccountServiceImpl(getContext(),this);
        // One ListBookFragment is created per confirm screen and reused as the navigation target
        // in response().
        listBookFragment = new ListBookFragment();

        // Relaxes the thread policy for every SDK above 9 so that disk and network calls on the
        // main thread are not flagged by StrictMode.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setHasOptionsMenu(true);
        // The database is read in onClick to find the seller record.
        databaseManager = new DatabaseManager(sellABookActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_book, container, false);
        initView(view);
        return view;
    }

    /**
     * Each book field falls back to an empty string when null or empty. A missing image path shows
     * the placeholder drawable and also resets the shared Constants.bookimgpath to null.
     */
    public void initView(View view){
       confirmButton = (Button)view.findViewById(R.id.confirmBook);
       notMyBook = (Button)view.findViewById(R.id.notMyBook);
       bookTitle = (TextView)view.findViewById(R.id.bookTitleConfirm);
       bookImage = (ImageView)view.findViewById(R.id.bookImageConfirm);
        authorText = (TextView)view.findViewById(R.id.bookauthorConfirm);
        editionText = (TextView)view.findViewById(R.id.bookEditionConfirm);
       confirmButton.setOnClickListener(this);
       notMyBook.setOnClickListener(this);
        if (searchedBooks != null) {
            if (searchedBooks.getBookName() != null && !searchedBooks.getBookName().equals("")) {
                bookTitle.setText(searchedBooks.getBookName());
            } else {
                bookTitle.setText("");
            }
            if (searchedBooks.getImgpath() != null && !searchedBooks.getImgpath().equals("")) {
                Picasso.with(getContext()).load(searchedBooks.getImgpath()).into(bookImage);
            } else {
                bookImage.setImageResource(R.drawable.empty_picture);
                Constants.bookimgpath = null;
            }
            if (searchedBooks.getBookAuthor() != null && !searchedBooks.getBookAuthor().equals("")) {
                authorText.setText(searchedBooks.getBookAuthor());
            } else {
                authorText.setText("");
            }
            if (searchedBooks.getBookEdition() != null && !searchedBooks.getBookEdition().equals(""))
                editionText.setText("Edition:" + searchedBooks.getBookEdition());
            else
                editionText.setText("");
        }
        // Assumes the host's support action bar exists; the same setup is repeated in onResume.
        sellABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sellABookActivity.getSupportActionBar().setHomeButtonEnabled(true);
        sellABookActivity.getSupportActionBar().setTitle("Confirm Book");
    }

    @Override
    public void onResume() {
        // Re-applies the up button and title on every resume, so returning to this screen restores
        // them.
        sellABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sellABookActivity.getSupportActionBar().setHomeButtonEnabled(true);
        sellABookActivity.getSupportActionBar().setTitle("Confirm Book");
        super.onResume();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the listener interface fails immediately with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.confirmBook:
                // With no book passed in, pressing confirm builds nothing and sends no request.
                if(searchedBooks != null){
                    booksOnSale = new BooksOnSale();
                    booksOnSale.setBookName(searchedBooks.getBookName());
                booksOnSale.setBookAuthor(searchedBooks.getBookAuthor());
                booksOnSale.setBookImgPath(searchedBooks.getImgpath());
                booksOnSale.setBookIsbn10(searchedBooks.getIsbn_10());
                booksOnSale.setBookEdition(searchedBooks.getBookEdition());
                booksOnSale.setBookDescription(searchedBooks.getBookDescription());
                booksOnSale.setBookIsbn13(searchedBooks.getIsbn_13());
                // The price string loses its "$" and must be all digits once the "." is removed.
                // For example, "$12.49" becomes "12.49", is checked as "1249" and parses to 12.49.
                // "$1,299.00" keeps a comma and falls back to 0.00, as does a null or empty value.
                if(searchedBooks.getAmzLowestUsedPrice() != null){
                    String price = searchedBooks.getAmzLowestUsedPrice();
                    price = price.replace("$","");
                    String valtoDigit = price.replace(".","");
                    if(!TextUtils.isEmpty(valtoDigit) && TextUtils.isDigitsOnly(valtoDigit)){
                    booksOnSale.setUsedLowestPrice(Double.parseDouble(price));
                    }else{
                        booksOnSale.setUsedLowestPrice(0.00);
                    }
                }else{
                    booksOnSale.setUsedLowestPrice(0.00);
                }

                // The trade-in string is parsed the same way but is stored through
                // setAmazonNewPrice, and it is read back under that getter as amazonTradeInPrice
                // below.
                if(searchedBooks.getAmzTradeInPrice() != null){
                    String price = searchedBooks.getAmzTradeInPrice();
                    price = price.replace("$","");
                    String valtoDigit = price.replace(".","");
                    if(!TextUtils.isEmpty(valtoDigit) && TextUtils.isDigitsOnly(valtoDigit)){
                    booksOnSale.setAmazonNewPrice(Double.parseDouble(price));
                    }else{
                        booksOnSale.setAmazonNewPrice(0.00);
                    }
                }else{
                    booksOnSale.setAmazonNewPrice(0.00);
                }

                if(searchedBooks.getAmzLowestNewPrice() != null){
                    String price = searchedBooks.getAmzLowestNewPrice();
                    price = price.replace("$","");
                    String valtoDigit = price.replace(".","");
                    if(!TextUtils.isEmpty(valtoDigit) && TextUtils.isDigitsOnly(valtoDigit)){
                        booksOnSale.setNewLowestPrice(Double.parseDouble(price));
                    }else{
                        booksOnSale.setNewLowestPrice(0.00);
                    }
                }else{
                    booksOnSale.setNewLowestPrice(0.00);
                }

                    // Estimate the buy-back price from the lowest used, lowest new and trade-in prices
                    Double amazonTradeInPrice =  booksOnSale.getAmazonNewPrice();
                    Double amzLowestUsed = booksOnSale.getUsedLowestPrice();
                    Double amzLowestNew = booksOnSale.getNewLowestPrice();
                    Double amzBuyBackPrice = 0.00;

                    // With a nonzero used price, no trade-in gives 80% of it (used 10 gives 8.0).
                    // A used price below the trade-in averages new and trade-in, but only if new
                    // is nonzero. A used price above the trade-in averages those two (12 and 8
                    // give 10.0). Equal prices leave 0.0.
                    if (amzLowestUsed != null && amzLowestUsed != 0.00) {

                        if (amazonTradeInPrice == null || amazonTradeInPrice == 0.00) {
                            amzBuyBackPrice = 0.80 * amzLowestUsed;
                        } else if (amzLowestUsed < amazonTradeInPrice) {
                            if (amzLowestNew != null && amzLowestNew != 0.00) {
                                amzBuyBackPrice = (amzLowestNew + amazonTradeInPrice) / 2;
                            }
                        } else if (amzLowestUsed > amazonTradeInPrice) {
                            amzBuyBackPrice = (amzLowestUsed + amazonTradeInPrice) / 2;
                        }

                    } else if (amzLowestUsed < amazonTradeInPrice) {

                        // With no used price, a positive trade-in is averaged with the lowest new
                        // price (new 20, trade-in 6 gives 13.0); otherwise the estimate stays 0.0.
                        if (amzLowestNew != null && amzLowestNew != 0.00) amzBuyBackPrice = (amzLowestNew + amazonTradeInPrice) / 2;

                    }

                    // The double is turned into a string such as "10.0" and then parsed back below
                    // into booksOnSale, going through the same "$" and digit handling as the other
                    // prices.
                    searchedBooks.setAmzBuyBackPrice(amzBuyBackPrice + "");

                if(searchedBooks.getAmzBuyBackPrice() != null){
                    String price = searchedBooks.getAmzBuyBackPrice();
                    price = price.replace("$","");
                    String valtoDigit = price.replace(".","");
                    if(TextUtils.isDigitsOnly(valtoDigit)){
                    booksOnSale.setBuyBackPrice(Double.parseDouble(price));
                    }else{
                        booksOnSale.setBuyBackPrice(0.00);
                    }
                }else{
                    booksOnSale.setBuyBackPrice(0.00);
                }

                    // Without a stored user no price request is sent, so response() never runs and
                    // the screen stays here.
                    Users sellerData = databaseManager.getTopUser();
                if(sellerData != null){
                    // Missing name parts become empty strings around the single space, so a user
                    // with only a first name gets a trailing space.
                    booksOnSale.setSellerName((sellerData.getFirstName() == null ? "" : sellerData.getFirstName()) + " " + (sellerData.getLastName() == null ? "" : sellerData.getLastName()));
                    booksOnSale.setSellerRating((sellerData.getRating() == null ? 0.00 : sellerData.getRating()));

                    // Sends the book with the user's server and client ids; the outcome comes back
                    // through response(responseCode).
                    accountServices.getBookPrice(searchedBooks, (sellerData.getServerUniqueId()), sellerData.getClientUniqueId());
                }
                }
                break;
            case R.id.notMyBook:
                IsbnSearchFragment isbnSearchFragment = new IsbnSearchFragment();
                Bundle b = new Bundle();
                // Tells the search fragment it is not being opened for buying.
                b.putBoolean("isBuyingFrag", false);
                isbnSearchFragment.setArguments(b);
                // Added to the back stack so Back returns here. commitAllowingStateLoss lets the
                // replacement go through even after the activity has saved its state.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_sellBook, isbnSearchFragment).addToBackStack(null).commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public void response(int responseCode) {
        // Only codes 1 and 2 move on to the listing screen; any other code leaves this fragment
        // showing with no message.
        if(responseCode == 1 || responseCode == 2){
            Bundle b = new Bundle();
            String amzPriceTimeStamp;
            // The price result is not passed in as a parameter; it is read from a static field in
            // Constants that the service side fills.
            String response = Constants.getBookPriceResults;

            // If confirm never built a BooksOnSale, the listing fragment gets no "bookOnSale"
            // entry and only the timestamp.
            if (booksOnSale != null) {
                if(response != null) setAmazonPrice(response);

                b.putParcelable("bookOnSale",booksOnSale);
            }
            Date currentLocalTime = new Date();
            DateFormat date = new SimpleDateFormat("HH:mm");
            date.setTimeZone(TimeZone.getDefault());
            String localTime = date.format(currentLocalTime);
            TimeZone timeZone = TimeZone.getDefault();
            String displayName = timeZone.getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);
            // The timestamp text comes from Utilities.getPSTCurrentTime() and ends in " - ", ready
            // to be followed by more text on the listing screen.
            amzPriceTimeStamp = "as of " + Utilities.getPSTCurrentTime() + " - ";
            b.putString("amzPriceTimeStamp",amzPriceTimeStamp);
            // The same ListBookFragment instance made in init() gets these new arguments before it
            // replaces this fragment.
            listBookFragment.setArguments(b);
            sellABookActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container_sellBook, listBookFragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * Copies "kavaPriceRange" from the JSON into booksOnSale, or sets it to null when the key is
     * absent. Malformed JSON only prints the stack trace and leaves the previous range in place.
     */
    public void setAmazonPrice(String response) {
        JSONObject resultObject;
        try {
            resultObject = new JSONObject(response);
            if (resultObject.has("kavaPriceRange")) {
                try {
                    String kavaprice = resultObject.getString("kavaPriceRange");
                    booksOnSale.setKavaRange(kavaprice);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else{
                booksOnSale.setKavaRange(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the toast to the activity's UI thread, so it can be called from a thread other than
     * the main one.
     */
    public void showtoast(final String msg){
        sellABookActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sellABookActivity,msg,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is kept in a field, and the items come from the activity's inflater rather than
        // the passed-in one.
        this.menu = menu;
        getActivity().getMenuInflater().inflate(R.menu.activity_home_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item triggers an action, delegated to the activity's backClick(); true
        // is returned for every item, including null.
        if (item != null) {
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                 sellABookActivity.backClick();
                    break;
            }
        }
        return true;
    }

    /**
     * The host activity must implement this; onButtonPressed forwards a Uri to it while the
     * fragment is attached.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
