/*
 * Shows why a searched book can't be had right now, with its lowest new price and a timestamp, and
 * offers two actions: ask to be notified when it is available, or buy it through a remote store
 * cart. Cart state (an existence flag, an id and an HMAC) is loaded from shared preferences in
 * init() and rewritten after every successful create, add or modify. Click handlers call
 * AccountServices, and their outcomes come back as numeric codes through response(int). Successful
 * cart codes swap in AmazonShoppingScreenFragment and open the cart's purchase URL with request
 * code 11, which onActivityResult answers by finishing the host activity. The host must be a
 * BuyABookActivity that implements OnFragmentInteractionListener.
 */
package com.zalrodor.kava.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.BuyABookActivity;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.AmazonCart;
import com.zalrodor.kava.models.AmazonItem;
import com.zalrodor.kava.models.SearchedBooks;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link BookNotAvailableFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BookNotAvailableFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BookNotAvailableFragment extends Fragment implements View.OnClickListener, AccountServiceImpl.SignUpCallback {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;


    /**
     * Parcelable read from the arguments under the key "bookSearchedToBuy"; it supplies the
     * displayed prices and timestamp, the offer listing id used for cart calls and the ASIN
     * matched against cart items.
     */
    private SearchedBooks bookSearchedToBuy;
    Button notifyMeWhenAvailable, buyFromAmazon;
    TextView notifyMeAmazonLatestTime, notifyMeAmzNewPrice, notifyMeAmazonMoreInfo;
    AccountServices accountServices;
    BuyABookActivity buyABookActivity;
    /**
     * Identify the existing remote cart. They are loaded from preferences only when the flag is
     * set, and are replaced after each successful cart response.
     */
    String cartId, cartHmac;
    Menu menu;

    /**
     * Preferences file that holds the keys isAmzCartExists, amzCartId, amzCartHmac and
     * amzCartPurchaseURL written in response().
     */
    public final static String MY_PREFERENCES = "MyPrefs";

    private SharedPreferences sharedPreferences = null;
    /**
     * Mirrors the "isAmzCartExists" preference. It is set to true in memory as soon as a cart
     * response succeeds, so later clicks in this fragment reuse the cart without rereading
     * preferences.
     */
    Boolean isCartExists = false;

    public BookNotAvailableFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BookNotAvailableFragment.
     */
    public static BookNotAvailableFragment newInstance(String param1, String param2) {
        BookNotAvailableFragment fragment = new BookNotAvailableFragment();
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
            bookSearchedToBuy = getArguments().getParcelable("bookSearchedToBuy");
        }
        // Runs from onCreate, after onAttach, so getActivity() is non-null here.
        init();
    }

    private void init() {
        // The cast requires the host to be a BuyABookActivity; any other host fails here with a
        // ClassCastException.
        buyABookActivity = (BuyABookActivity) getActivity();
        sharedPreferences = getActivity().getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        isCartExists = sharedPreferences.getBoolean("isAmzCartExists", false);
        // When the flag is false, the id and HMAC stay null and a buy click creates a new cart.
        if (isCartExists){
            cartId = sharedPreferences.getString("amzCartId", null);
            cartHmac = sharedPreferences.getString("amzCartHmac", null);
        }
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        // Passing this fragment as the SignUpCallback is what routes every service result to
        // response(int).
        accountServices = new AccountServiceImpl(getContext(), BookNotAvailableFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_book_not_available, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        notifyMeWhenAvailable = (Button) view.findViewById(R.id.notifyWhenAvailableBtn);
        notifyMeWhenAvailable.setOnClickListener(this);

        buyFromAmazon = (Button) view.findViewById(R.id.buyFromAmazon);
        buyFromAmazon.setText(buyFromAmazon.getText());
        buyFromAmazon.setOnClickListener(this);

        notifyMeAmazonLatestTime = (TextView) view.findViewById(R.id.notifyMeAmazonLatestTime);
        notifyMeAmzNewPrice = (TextView) view.findViewById(R.id.notifyMeAmzNewPrice);
        notifyMeAmazonMoreInfo = (TextView) view.findViewById(R.id.notifyMeAmazonMoreInfo);

        // Picks the price line. It uses the lowest new price unless it is null or exactly "0.0",
        // then the amount saved under the same test, else a fixed message. Example: "$12.5"
        // becomes " 12.5" after the '$' is replaced with a space; parseDouble ignores the leading
        // space and gives 12.5, which is formatted as "12.50" and appended after the label as "
        // $12.50".
        if (bookSearchedToBuy != null && (bookSearchedToBuy.getAmzLowestNewPrice() != null && !bookSearchedToBuy.getAmzLowestNewPrice().equals("0.0"))) {
            notifyMeAmzNewPrice.setText(notifyMeAmzNewPrice.getText().toString() + " $" + String.format("%.2f", Double.parseDouble(bookSearchedToBuy.getAmzLowestNewPrice().replace('$', ' '))));
        } else if (bookSearchedToBuy != null && (bookSearchedToBuy.getAmzAmountSaved() != null && !bookSearchedToBuy.getAmzAmountSaved().equals("0.0"))) {
            notifyMeAmzNewPrice.setText(notifyMeAmzNewPrice.getText().toString() + " $" + String.format("%.2f", Double.parseDouble(bookSearchedToBuy.getAmzAmountSaved().replace('$', ' '))));
        } else {
            notifyMeAmzNewPrice.setText("No new copies available");
        }

        notifyMeAmazonMoreInfo.setOnClickListener(this);
        // Appends the book's timestamp to the label's existing text, so bookSearchedToBuy must be
        // non-null by the time the view is built.
        notifyMeAmazonLatestTime.setText(notifyMeAmazonLatestTime.getText().toString() + bookSearchedToBuy.getTimeStamp());
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast on attach if the host can't receive onFragmentInteraction calls.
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
        // Dropped on detach so the fragment keeps no reference to a departed activity.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notifyWhenAvailableBtn:
                // The client and server ids identify the user to the service. The notify request
                // reports back through response code 6.
                ProfileRequest profileRequest = Utilities.getUserKeys(buyABookActivity);
                /*Notifying me when available*/
                accountServices.notifyMe(profileRequest.getClientUniqueId(), profileRequest.getServerUniqueId(), bookSearchedToBuy);
                break;
            case R.id.buyFromAmazon:
                // Reuses the stored cart only when the flag, id and HMAC are all present: it
                // fetches the cart (codes 22/23), and the book is added once that answer arrives.
                // Otherwise it creates a new cart holding this offer with quantity 1 (codes
                // 20/21).
                if (isCartExists && !TextUtils.isEmpty(cartId) && !TextUtils.isEmpty(cartHmac)) {
                    accountServices.getAmzCart(cartId, cartHmac);
                } else {
                    accountServices.createAmzCart(bookSearchedToBuy.getAmzOfferListingId(), 1);
                }
                break;
            case R.id.notifyMeAmazonMoreInfo:
                AlertDialog alertDialog = Utilities.buildDialog(getContext(), getResources().getString(R.string.amzMoreInfoPopup)).show();
                alertDialog.show();
                break;
        }
    }

    @Override
    public void response(int responseCode) {
        // Code 6 confirms the notify request. The dialog is built on the UI thread, and it can't
        // be cancelled, so "Ok" is the only way out; pressing it finishes the activity.
        if (responseCode == 6) {
            buyABookActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(getResources().getString(R.string.notifyOnAvailableAlert));
                    builder.setCancelable(false);
                    builder.setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    buyABookActivity.finish();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
        } else if (responseCode == 20) {
            // Code 20 means the cart was created. The cart is parsed from the string held in
            // Constants.amzCartCreateRes and handed to the shopping screen on the back stack.
            // commitAllowingStateLoss lets the transaction go through even if the activity's state
            // has already been saved.
            String res = Constants.amzCartCreateRes;
            Bundle bundle = new Bundle();
            AmazonCart amazonCart = Utilities.getCartDetails(res);
            bundle.putSerializable("amzCartToGo", amazonCart);
            AmazonShoppingScreenFragment amazonShoppingScreenFragment = new AmazonShoppingScreenFragment();
            amazonShoppingScreenFragment.setArguments(bundle);
            buyABookActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container_buyBook, amazonShoppingScreenFragment).addToBackStack(null).commitAllowingStateLoss();

            // Keeps memory and preferences in step so that the next buy click, here or in a later
            // instance, fetches this cart instead of creating another.
            isCartExists = true;
            cartId = amazonCart.getCartId();
            cartHmac = amazonCart.getCartHmac();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isAmzCartExists", true);
            editor.putString("amzCartId", cartId);
            editor.putString("amzCartHmac", cartHmac);
            editor.putString("amzCartPurchaseURL", amazonCart.getPurchaseUrl());
            editor.apply();

            // Only the creation path saves the cart to the server, and that call reports back
            // through codes 30 and 31.
            ProfileRequest pr = Utilities.getUserKeys(buyABookActivity);
            accountServices.saveAmzCartToServer(pr.getClientUniqueId(), pr.getServerUniqueId(), amazonCart.getCartId(),
                    amazonCart.getCartHmac(), amazonCart.getPurchaseUrl(), Utilities.getCurrentDateInMilli());

            // The purchase page opens with request code 11, which onActivityResult handles by
            // finishing the activity.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(amazonCart.getPurchaseUrl()));
            startActivityForResult(browserIntent, 11);
        } else if (responseCode == 21) {
            Utilities.showtoast("Unable to add to amazon cart", getActivity());
        } else if (responseCode == 22) {
            // Code 22 returns the fetched cart, and the book is then added to it with quantity 1.
            String res = Constants.amzGetCartRes;
            Bundle bundle = new Bundle();
            AmazonCart amazonCart = Utilities.getCartDetails(res);
            Boolean itemExists = false;
            if (amazonCart.getCartItems() != null) {
                if (amazonCart.getCartItems().size() > 0) {
                    for (AmazonItem item : amazonCart.getCartItems()) {
                        if (item.getItemAsin().equals(bookSearchedToBuy.getAmzItemAsin())) {
                            itemExists = true;
                            Integer existingItemPosition = amazonCart.getCartItems().indexOf(item) + 1;
                            String id = item.getCartItemId();
                            Integer currentQuantity = item.getItemQuantity();
                        }
                    }

                }
                if (itemExists) {
                }
                // The last argument is one past the current item count. Example: a cart with 2
                // items passes 3, and an empty but non-null list passes 1.
                accountServices.addToAmzCart(cartId, cartHmac, bookSearchedToBuy.getAmzOfferListingId(), 1, amazonCart.getCartItems().size() + 1);
            } else {
                // With no item list the same add is sent with 1 as its last argument.
                accountServices.addToAmzCart(cartId, cartHmac, bookSearchedToBuy.getAmzOfferListingId(), 1, 1);
            }

        } else if (responseCode == 23) {
            Utilities.showtoast("Something wrong in getting the cart", getActivity());
        } else if (responseCode == 24) {
            // Code 24 means the item was added. It is handled like code 20 (parse, show the
            // shopping screen, persist the cart, open the purchase URL) but without saving to the
            // server.
            String res = Constants.amzAddToCartRes;
            Bundle bundle = new Bundle();
            AmazonCart amazonCart = Utilities.getCartDetails(res);
            bundle.putSerializable("amzCartToGo", amazonCart);
            AmazonShoppingScreenFragment amazonShoppingScreenFragment = new AmazonShoppingScreenFragment();
            amazonShoppingScreenFragment.setArguments(bundle);
            buyABookActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container_buyBook, amazonShoppingScreenFragment).addToBackStack(null).commitAllowingStateLoss();

            isCartExists = true;
            cartId = amazonCart.getCartId();
            cartHmac = amazonCart.getCartHmac();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isAmzCartExists", true);
            editor.putString("amzCartId", cartId);
            editor.putString("amzCartHmac", cartHmac);
            editor.putString("amzCartPurchaseURL", amazonCart.getPurchaseUrl());
            editor.apply();

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(amazonCart.getPurchaseUrl()));
            startActivityForResult(browserIntent, 11);
        } else if (responseCode == 25) {
            Utilities.showtoast("Something wrong in Adding Item to the cart", getActivity());
        } else if (responseCode == 26) {
            // Code 26 means the cart was modified, and it is handled the same way as code 24 using
            // Constants.amzModifyCartRes.
            String res = Constants.amzModifyCartRes;
            Bundle bundle = new Bundle();
            AmazonCart amazonCart = Utilities.getCartDetails(res);
            bundle.putSerializable("amzCartToGo", amazonCart);
            AmazonShoppingScreenFragment amazonShoppingScreenFragment = new AmazonShoppingScreenFragment();
            amazonShoppingScreenFragment.setArguments(bundle);
            buyABookActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container_buyBook, amazonShoppingScreenFragment).addToBackStack(null).commitAllowingStateLoss();

            isCartExists = true;
            cartId = amazonCart.getCartId();
            cartHmac = amazonCart.getCartHmac();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isAmzCartExists", true);
            editor.putString("amzCartId", cartId);
            editor.putString("amzCartHmac", cartHmac);
            editor.putString("amzCartPurchaseURL", amazonCart.getPurchaseUrl());
            editor.apply();
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(amazonCart.getPurchaseUrl()));
            startActivityForResult(browserIntent, 11);
        } else if (responseCode == 27) {
            Utilities.showtoast("Something wrong in modifying the cart", getActivity());
        } else if (responseCode == 30) {
            // Codes 30 and 31 report the server-side save started only by the creation path.
            Utilities.showtoast("Done saving cart", getActivity());
        } else if (responseCode == 31) {
            Utilities.showtoast("Something wrong in saving cart", getActivity());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Keeps a reference to the menu passed in, then inflates the home menu into it with the
        // activity's inflater.
        this.menu = menu;
        getActivity().getMenuInflater().inflate(R.menu.activity_home_menu, menu);
    }

    @Override
    public void onResume() {
        // Runs on every resume, including a return from the back stack after the shopping screen
        // is popped, so the up arrow and the "Notify Me" title are restored.
        buyABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        buyABookActivity.getSupportActionBar().setHomeButtonEnabled(true);
        buyABookActivity.getSupportActionBar().setTitle("Notify Me");
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                    // The flag is set before backClick() runs, so the activity already sees it as
                    // true when it handles the back navigation.
                    Constants.NO_BOOK_BACK_CLICK = true;
                    buyABookActivity.backClick();
                    break;
            }
        }
        // Returns true for every item, so the selection counts as handled even for items other
        // than home.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only non-cancelled results are acted on. Request 11, from the purchase page, closes the
        // activity.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                // returning from the Amazon purchase page
                case 11:
                    buyABookActivity.finish();
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the Uri passed to onButtonPressed while the fragment is attached.
         */
        void onFragmentInteraction(Uri uri);
    }
}
