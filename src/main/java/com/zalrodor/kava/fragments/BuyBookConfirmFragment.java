/*
 * Shows the chosen book listing with its seller's name, photo, rating and reviews, and drives the
 * purchase through the Braintree payment screen. onCreate reads the listing from the arguments and
 * registers with the event bus. onResume asks the account service for the seller's reviews and a
 * payment client token. Results return through response(int) codes or the btAlert bus event, which
 * store the token in myClientToken and enable the confirm button. Pressing confirm runs one or two
 * dialogs, then onBraintreeSubmit; the payment result reaches onActivityResult, which sends the
 * nonce to the server and waits for code 3 or 8.
 */
package com.zalrodor.kava.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.PaymentRequest;
import com.braintreepayments.api.Venmo;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.VenmoAccountNonce;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.BuyABookActivity;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.adapters.UserReviewsAdapter;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.models.BraintreeClientToken;
import com.zalrodor.kava.models.UserReviews;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.DividerItemDecoration;
import com.zalrodor.kava.utils.ServerSettings;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BuyBookConfirmFragment extends Fragment implements View.OnClickListener,
        AccountServiceImpl.GetUserprofileCallback,
        PaymentMethodNonceCreatedListener,
        ConfigurationListener,
        BraintreeCancelListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Name of the private preferences file opened in init.
     */
    public static final String MY_PREFERENCES = "MyPrefs";

    private ImageView bookImg;
    private ImageView userImg;
    private TextView bookTitle;
    private TextView bookNotes;
    private TextView userNameConfirm;
    private TextView newUserText;
    /**
     * Built in code rather than found in the layout, so the fee text that onBraintreeSubmit writes
     * is held here but never placed in a view tree by this class.
     */
    TextView transactionFeeView;
    private Button confirmBuy;
    private Button buyBookFromAmazon;
    private RatingBar confirmBuyUserRatingBar;

    private DatabaseManager databaseManager = null;
    private SharedPreferences sharedPreferences = null;
    private RecyclerView mUserReviewRecyclerView;
    private UserReviewsAdapter userReviewsAdapter;
    /**
     * The adapter is built on this same list object, so response code 5 clears and refills it in
     * place; assigning a new list would leave the adapter showing the old rows.
     */
    private List<UserReviews> userReviewsList = new ArrayList<UserReviews>();
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The listing being bought, read from the "bookToBuy" argument; initView, onResume and
     * onBraintreeSubmit use it without null checks, so it must be present.
     */
    private BookOnSaleFull booksOnSale;
    private String mParam1;
    private String mParam2;
    ProgressDialog progressDialog;
    BuyABookActivity buyABookActivity;
    Menu menu;
    AccountServices accountServices;
    BuyBookPaymentFragment buyBookPaymentFragment;
    BraintreeFragment braintreeFragment;
    /**
     * Null until a client token arrives through response code 7 or btAlert; while it is null the
     * confirm button stays disabled and onBraintreeSubmit launches nothing.
     */
    String myClientToken = null;
    private OnFragmentInteractionListener mListener;

    /**
     * Sets only the two string arguments; the caller must also put the "bookToBuy" parcelable into
     * the same bundle, or booksOnSale stays null.
     */
    public static BuyBookConfirmFragment newInstance(String param1, String param2) {
        BuyBookConfirmFragment fragment = new BuyBookConfirmFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public BuyBookConfirmFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            booksOnSale = getArguments().getParcelable("bookToBuy");
        }
        // Runs after the arguments are read and after onAttach, so getActivity() is non-null
        // inside init.
        init();
    }

    /**
     * Casts the host to BuyABookActivity, so any other host activity throws ClassCastException
     * here. The first BraintreeFragment is built from a constant authorization string; if that
     * throws, the exception is only printed and braintreeFragment stays null until btAlert
     * replaces it.
     */
    private void init() {
        buyABookActivity = (BuyABookActivity) getActivity();
        databaseManager = new DatabaseManager(buyABookActivity);
        accountServices = new AccountServiceImpl(getContext(), this);
        sharedPreferences = getActivity().getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        setHasOptionsMenu(true);
        try {
            braintreeFragment = BraintreeFragment.newInstance(buyABookActivity, "BRAINTREE_TOKENIZATION_KEY_PLACEHOLDER");
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }

        // Paired with the unregister in onDestroy; without this call the btAlert and
        // transactionIDAlert subscribers receive no events.
        KavaBus.getInstance().register(this);
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        paymentMethodNonce.getNonce();
    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onConfigurationFetched(Configuration configuration) {
        // Venmo authorization starts only when the fetched configuration reports Venmo enabled for
        // this context.
        boolean venmoReady = configuration.getPayWithVenmo().isEnabled(getContext());

        if (venmoReady) {
            Venmo.authorizeAccount(braintreeFragment);
        }
    }

    @Override
    public void onResume() {
        buyABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        buyABookActivity.getSupportActionBar().setHomeButtonEnabled(true);
        buyABookActivity.getSupportActionBar().setTitle("Buy Book");

        // The seller photo URL carries the seller's server and client ids as query parameters,
        // e.g. ids 12 and 34 give ".../mobile/getProfileImageByUserId?serverId=12&clientId=34".
        String u = ServerSettings.BACKEND_URL + "mobile/getProfileImageByUserId";

        u += "?serverId=" + booksOnSale.getSellerServerId() + "&clientId=" + booksOnSale.getSellerClientId();

        if (u != null && ! u.equals("")) {
            // Glide failures, including OutOfMemoryError, are printed and swallowed so a bad image
            // does not close the screen; the round placeholder shows until the load completes.
            try {
                Glide.with(buyABookActivity).load(u).placeholder(R.drawable.round_account).diskCacheStrategy
                        (DiskCacheStrategy.RESULT).into(userImg);

            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        } else {
            userImg.setImageResource(R.drawable.profile_img);
        }

        // Both requests run on every resume; response() reads the reviews on codes 5 and 6 and
        // stores a token on code 7, and btAlert can also deliver a token.
        accountServices.getUserReviews(booksOnSale.getSellerServerId(), booksOnSale.getSellerClientId());
        ProfileRequest pr = Utilities.getUserKeys(getActivity());
        accountServices.getPaymentClientToken(pr.getServerUniqueId(), pr.getClientUniqueId());
        // On the first resume the token is still null, so the button starts disabled; a token
        // stored while the fragment was detached (code 7 returns early) is applied here on the
        // next resume.
        if (myClientToken != null) {
            confirmBuy.setEnabled(true);
            confirmBuy.setClickable(true);
            confirmBuy.setBackground(getResources().getDrawable(R.drawable.btn_border));
        } else {
            confirmBuy.setEnabled(false);
            confirmBuy.setClickable(false);
            confirmBuy.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
        }
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_buy_book_conform, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        bookImg = (ImageView) view.findViewById(R.id.bookImageConfirm);
        bookTitle = (TextView) view.findViewById(R.id.bookTitleConfirm);
        bookNotes = (TextView) view.findViewById(R.id.bookNotes);
        userImg = (ImageView) view.findViewById(R.id.sellerImage);
        userNameConfirm = (TextView) view.findViewById(R.id.userNameConfirm);
        confirmBuy = (Button) view.findViewById(R.id.confirmBuyBook);
        confirmBuy.setOnClickListener(this);
        newUserText = (TextView) view.findViewById(R.id.newUserText);
        transactionFeeView = new TextView(getContext());
        confirmBuyUserRatingBar = (RatingBar) view.findViewById(R.id.confirmBuyUserRatingBar);
        progressDialog = new ProgressDialog(getContext());


        if (booksOnSale.getBookDetail() != null) {
            bookNotes.setText(booksOnSale.getBookDetail());
        }

        if (booksOnSale.getSellerName() != null) {
            String sellerName = "" + Utilities.capitalizeFirstLetter(booksOnSale.getSellerName());
            // Show only the first name when the name has several parts
            int spaceIndex = sellerName.indexOf(" ");
            if (spaceIndex != -1) {
                sellerName = sellerName.substring(0, spaceIndex);
            }

            userNameConfirm.setText(sellerName);
        }

        // A null rating counts as 0, and a rating of exactly 0 hides the bar, so an unrated seller
        // shows no stars at all.
        float d = 0;
        if (booksOnSale.getSellerRating() != null) {
            d = booksOnSale.getSellerRating().floatValue();
        }
        confirmBuyUserRatingBar.setRating(d);

        if (d == 0.0) {
            confirmBuyUserRatingBar.setVisibility(View.GONE);
        } else {
            confirmBuyUserRatingBar.setVisibility(View.VISIBLE);
        }

        // A null or empty image path falls back to the bundled empty picture without calling
        // Picasso.
        if (booksOnSale.getBookImgPath() != null && !booksOnSale.getBookImgPath().equals("")) {
            Picasso.with(getContext())
                    .load(booksOnSale.getBookImgPath()).fit()
                    .into(bookImg);
        } else {
            bookImg.setImageResource(R.drawable.empty_picture);
        }

        bookTitle.setText(booksOnSale.getBookName());

        mUserReviewRecyclerView = (RecyclerView) view.findViewById(R.id.user_reviews_recycler_view);
        mUserReviewRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mUserReviewRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts on the still-empty list, so the new-user text below is visible until
        // response code 5 fills it.
        userReviewsAdapter = new UserReviewsAdapter(userReviewsList, getContext());
        mUserReviewRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mUserReviewRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mUserReviewRecyclerView.setAdapter(userReviewsAdapter);

        if (userReviewsList.size() < 1) {
            newUserText.setVisibility(View.VISIBLE);
        } else {
            newUserText.setVisibility(View.GONE);
        }
        buyBookPaymentFragment = new BuyBookPaymentFragment();
    }

    /**
     * Forwards the URI to the host only while attached; mListener is null before onAttach and
     * after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnFragmentInteractionListener fails at attach time with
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
        // Only the confirm button is handled; clicks with any other id do nothing.
        switch (v.getId()) {
            case R.id.confirmBuyBook:
                showDontWorryDialog();
                break;
        }
    }

    /**
     * First step of the purchase flow. Ok reads the top user from the local database: a positive
     * overall balance goes through showGotItAlert first, while zero, a negative balance or no user
     * goes straight to onBraintreeSubmit. Cancel or back closes the dialog with no payment.
     */
    public void showDontWorryDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(buyABookActivity.getResources().getString(R.string.dontWorryText));
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(
                "Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Users users = databaseManager.getTopUser();
                        Double discount = 0d;
                        if (users != null) {

                            discount = users.getOverallBalance();
                        }
                        if (discount > 0) {
                            showGotItAlert(discount);
                        } else {
                            onBraintreeSubmit();
                        }
                    }
                });

        dialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alertDialog = dialogBuilder.create();

        // The back key cancels the dialog and returns true to consume the key; every other key
        // returns false and keeps its default handling.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    flag = true;
                }
                return flag;
            }
        });
        alertDialog.show();
    }

    /**
     * Second step, shown only when the balance is positive; e.g. a balance of 3.5 is put into the
     * message as "3.50", and "Got It" continues to onBraintreeSubmit. Back cancels without paying.
     */
    public void showGotItAlert(Double discount) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        dialogBuilder.setMessage(buyABookActivity.getResources().getString(R.string.buy_conform_alert, String.format("%.2f", discount)));

        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(
                "Got It",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        onBraintreeSubmit();
                    }
                });

        AlertDialog alertDialog = dialogBuilder.create();

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    flag = true;
                }
                return flag;
            }
        });
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the startActivityForResult call in onBraintreeSubmit.
        if (requestCode == 0) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    PaymentMethodNonce paymentMethodNonce = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE");
                    String venmoUsername = null;
                    // Only Venmo nonces carry a username; for any other payment method
                    // venmoUsername stays null and is sent to the server as null.
                    if (paymentMethodNonce instanceof VenmoAccountNonce) {
                        VenmoAccountNonce venmoAccountNonce = (VenmoAccountNonce) paymentMethodNonce;

                        venmoUsername = venmoAccountNonce.getUsername();
                        Utilities.showtoast(venmoUsername, buyABookActivity);
                    }
                    // send paymentMethodNonce.getNonce() to your server
                    String nonce = paymentMethodNonce.getNonce();
                    // Sends the listing id, the buyer's own ids and the nonce to the server. The
                    // progress dialog opened next stays up until response code 3 or 8 dismisses
                    // it.
                    ProfileRequest profileRequest = Utilities.getUserKeys(buyABookActivity);
                    accountServices.putInterestToBuyBookOnSale(booksOnSale.getBookId(), profileRequest.getServerUniqueId(), profileRequest.getClientUniqueId(), nonce, false, venmoUsername);
                    Utilities.openProgressBar(progressDialog, buyABookActivity);
                    break;
                case 2:
                    data.getParcelableExtra("error");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void response(int responseCode) {
        if (responseCode == 1 || responseCode == 2) {

        } else if (responseCode == 3) {
            // UI changes in each branch are posted with runOnUiThread, so they work whichever
            // thread calls response().
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                }
            });

            // Code 3 closes the progress dialog, deletes local chat messages for this book when
            // the manager, listing and id are all present, then opens HomeActivity with
            // setMyActivity and setMyBuyingActivity set true.
            if (databaseManager != null && booksOnSale != null && booksOnSale.getBookId() != null) {
                databaseManager.deleteChatMessagesByBookId(booksOnSale.getBookId());
            }
            Intent intent = new Intent(getContext(), HomeActivity.class);
            intent.putExtra("setMyActivity", true);
            intent.putExtra("setMyBuyingActivity", true);
            startActivity(intent);
        } else if (responseCode == 4) {
            // Codes 4 and 6 only show a toast; the list, button and dialogs keep their state.
            Utilities.showtoast("Something went wrong .Please try again", getActivity());
        } else if (responseCode == 5) {
            // Code 5 parses the reviews held in the shared Constants field and copies them into
            // the adapter's list; the new-user text switch and adapter refresh run on the UI
            // thread.
            String res = Constants.getReviewsListResults;
            userReviewsList.clear();
            userReviewsList.addAll(Utilities.getReviewsList(res));
            buyABookActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (userReviewsList.size() < 1) {
                        newUserText.setVisibility(View.VISIBLE);
                    } else {
                        newUserText.setVisibility(View.GONE);
                    }
                    userReviewsAdapter.notifyDataSetChanged();
                }
            });
        } else if (responseCode == 6) {
            Utilities.showtoast("Something went wrong with reviews", getActivity());
        } else if (responseCode == 7) {
            // Strip the JSON quotes and unescape '=' in the raw token
            myClientToken = Constants.clientToken.replace("\"", "").replace("\\u003d", "=");
            // If the fragment is detached the token is kept but the button is left alone; onResume
            // enables it when the fragment returns.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    confirmBuy.setEnabled(true);
                    confirmBuy.setClickable(true);
                    confirmBuy.setBackground(getResources().getDrawable(R.drawable.btn_border));
                }
            });
        } else if (responseCode == 8) {
            // Code 8 picks its dialog by a case-insensitive substring test on the stored error
            // message; both branches dismiss the progress dialog before showing it.
            if (Constants.bookAmazonPriceErrorMsg.toLowerCase().contains("your transaction failed")) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        AlertDialog.Builder alertDialog = Utilities.buildDialog(getActivity(), "Your transaction failed. Please try again.");
                        alertDialog.show();
                    }
                });
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        AlertDialog.Builder builder = Utilities.buildDialog(getActivity(), "Transaction Failed: \nPlease retry the search again.");
                        builder.show();
                    }
                });
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        getActivity().getMenuInflater().inflate(R.menu.activity_home_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();

            switch (id) {
                case android.R.id.home:
                    getActivity().onBackPressed();
                    break;
            }
        }
        // Returns true for every item, so no other handler sees menu selections from this screen;
        // only Home acts, by triggering back navigation.
        return true;
    }

    public void startBillingAgreement() {
        // Builds a billing agreement request with locale code "US" and passes it to the current
        // braintreeFragment.
        PayPalRequest request = new PayPalRequest()
                .localeCode("US")
                .billingAgreementDescription("Your agreement description");
        PayPal.requestBillingAgreement(braintreeFragment, request);
    }

    public void onBraintreeSubmit() {

        Double orginalBookPrice = booksOnSale.getPrice();
        String pr = String.format("%.2f", orginalBookPrice);

        // The fee is 4% of the price; e.g. 19.99 gives 0.7996, which the next line rounds to 0.8,
        // so tFee becomes "0.80" and the fee view gets "$0.8".
        Double transactionFee = orginalBookPrice * 0.04;
        // Locale.US makes the formatter write '.' as the decimal separator, so Double.valueOf can
        // parse the result even on devices whose locale uses a comma.
        transactionFee = Double.valueOf(new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(transactionFee));
        String tFee = String.format("%.2f", transactionFee);
        transactionFeeView.setText("$" + transactionFee);
        if (myClientToken != null) {
            String bookName;
            // Titles over 40 characters are cut to the first 40 plus "...", e.g. a 45-character
            // title becomes 43 characters.
            if(booksOnSale.getBookName().length()>40) {
                bookName = booksOnSale.getBookName().substring(0, 40)+"...";
            }else{
                bookName=booksOnSale.getBookName();
            }
            // The amount is the formatted book price pr with a "$" prefix; the 4% fee appears in
            // the secondary description text. PayPal is turned off on this screen, the currency is
            // USD, device data is collected and Android Pay requires a shipping address.
            PaymentRequest paymentRequest = new PaymentRequest()
                    .clientToken(myClientToken)
                    .primaryDescription(bookName)
                    .secondaryDescription("4% Processing Fee\n$"+tFee)
                    .disablePayPal()
                    .collectDeviceData(true)
                    .currencyCode("USD")
                    .androidPayShippingAddressRequired(true)
                    .actionBarLogo(R.drawable.kava_icon_small)
                    .submitButtonText("Confirm")
                    .amount("$" + pr)
                    .actionBarTitle("KAVA");
            Intent paymentData = paymentRequest.getIntent(getContext());
            paymentData.putExtra("MESSAGE", pr);
            // The result returns to onActivityResult with request code 0; the "MESSAGE" extra
            // carries the formatted price.
            startActivityForResult(paymentData, 0);
        }
    }

    /**
     * Every host activity must implement this; onAttach enforces it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching a destroyed
        // fragment.
        KavaBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void btAlert(BraintreeClientToken bt) {
        myClientToken = bt.getClientToken().replace("\"", "").replace("\\u003d", "=");
        try {
            braintreeFragment = BraintreeFragment.newInstance(buyABookActivity, myClientToken);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // confirmBuy is null if the event arrives before onCreateView, so the UI update is
                // skipped; onResume later enables the button from the stored token.
                if (confirmBuy != null) {

                    confirmBuy.setEnabled(true);
                    confirmBuy.setClickable(true);
                    confirmBuy.setBackground(getResources().getDrawable(R.drawable.btn_border));
                }
            }
        });


    }

    @Subscribe
    public void transactionIDAlert(String alertMsg) {
        if (alertMsg.equals("paymentTransaction")) {

        }
    }
}
