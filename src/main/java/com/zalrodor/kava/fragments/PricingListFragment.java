/*
 * Shows the offers for one searched book, lets the user sort and pick one, and sends them either
 * to an in-app purchase confirmation or to a remote amz cart opened in the browser. onCreate reads
 * the arguments and calls init, which restores a saved cart id and cartHmac from
 * SharedPreferences. onCreateView fills the book header and binds the offer list to a
 * PricingListAdapter. Button clicks arrive at onClick, and AccountServices calls report back
 * through response(int). That method parses a string held in a static Constants field into an
 * AmazonCart, moves to the shopping-screen fragment and saves the cart again. The host must be a
 * BuyABookActivity that implements OnFragmentInteractionListener.
 */
package com.zalrodor.kava.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.BuyABookActivity;
import com.zalrodor.kava.adapters.PricingListAdapter;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.AmazonCart;
import com.zalrodor.kava.models.AmazonItem;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.models.BooksOnSale;
import com.zalrodor.kava.models.SearchedBooks;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.DividerItemDecoration;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Serves as the click listener for every button it wires and as the SignUpCallback that receives
 * result codes from AccountServiceImpl.
 */
public class PricingListFragment extends Fragment implements View.OnClickListener, AccountServiceImpl.SignUpCallback {
    public static final String MY_PREFERENCES = "MyPrefs";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    AccountServices accountServices;
    /**
     * Direction of the next sort, shared by all three sort buttons: true means the next press
     * sorts ascending. Each sort that compares at least one pair flips it, so pressing price and
     * then condition gives condition the opposite direction.
     */
    Boolean order = true;
    ImageView priceSortArrow, conditionSortArrow, ratingSortArrow;
    Button selectBookForBuyBtn;
    BuyABookActivity buyABookActivity;
    BuyBookConfirmFragment buyBookConfirmFragment;
    Menu menu;
    TableLayout table_layout;
    String cartId, cartHmac;
    /**
     * Loaded from preferences in init and set again by every successful cart reply. Together with
     * a non-empty cartId and cartHmac, it decides whether the buy button fetches an existing cart
     * or creates a new one.
     */
    Boolean isCartExists = false;
    /**
     * Taken from the "bookNothingToBuy" argument; when true, initView schedules the switch to
     * BookNotAvailableFragment.
     */
    Boolean noBookAvailable = false;
    TextView amazonPrice;
    private RecyclerView mPricingRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private SearchedBooks bookSearchedToBuy;
    private SharedPreferences sharedPreferences = null;
    private String mParam1;
    private String mParam2;
    private TextView pricingAmazonUsedPrice, pricingAmazonNewPrice, pricingAmazonLatestTime, pricingAmazonMoreInfo, pricingBookTitle, pricingBookAuthor;
    private ArrayList<BooksOnSale> booksOnSaleList = new ArrayList<>();
    /**
     * Offer rows from the "bookListForIsbnToBuy" argument. The same list object is handed to the
     * adapter and sorted in place by sortBYPrice.
     */
    private ArrayList<BookOnSaleFull> booksOnSaleFillList = new ArrayList<>();
    private BookOnSaleFull selectedBookOnSaleFull;
    private int selectedPosition;
    private ImageView pricingBookImg;

    private OnFragmentInteractionListener mListener;
    private PricingListAdapter pricingListAdapter;
    private Button sortByConditionBtn;
    private Button sortByPriceBtn;
    private Button sortByRatingBtn;


    private Button buyFromAmazon;

    /**
     * Stores only the two string parameters. The book, the offer list and the availability flag
     * that onCreate also reads must be added to the arguments by the caller.
     */
    public static PricingListFragment newInstance(String param1, String param2) {
        PricingListFragment fragment = new PricingListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments and then runs init. With no arguments, the offer list stays the empty
     * list the field starts with and noBookAvailable stays false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            bookSearchedToBuy = getArguments().getParcelable("bookSearchedToBuy");
            booksOnSaleFillList = getArguments().getParcelableArrayList("bookListForIsbnToBuy");
            noBookAvailable = getArguments().getBoolean("bookNothingToBuy");
        }
        init();

    }

    /**
     * Runs from onCreate, after attachment, so getActivity is available; the cast throws
     * ClassCastException if the host is not a BuyABookActivity. The id and cartHmac are read only
     * when the stored flag is true; otherwise both stay null and the buy button creates a new
     * cart.
     */
    private void init() {

        buyABookActivity = (BuyABookActivity) getActivity();
        sharedPreferences = this.getActivity().getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        isCartExists = sharedPreferences.getBoolean("isAmzCartExists", false);
        if (isCartExists) {
            cartId = sharedPreferences.getString("amzCartId", null);
            cartHmac = sharedPreferences.getString("amzCartHmac", null);
        }
        setHasOptionsMenu(true);
        // Passing this fragment as the callback is what routes service results into response().
        accountServices = new AccountServiceImpl(getContext(), this);


    }

    /**
     * Sets the host's action bar to an up-navigating "Find Book" screen on every resume, so the
     * title is set again when this fragment returns from the back stack.
     */
    @Override
    public void onResume() {
        buyABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        buyABookActivity.getSupportActionBar().setHomeButtonEnabled(true);
        buyABookActivity.getSupportActionBar().setTitle("Find Book");
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pricing_list, container, false);

        initView(view);


        return view;
    }

    /**
     * Binds the views and wires their clicks to this fragment, fills the header from
     * bookSearchedToBuy, sets up the recycler view and, when no offer exists, starts a delayed
     * redirect.
     */
    private void initView(View view) {
        sortByConditionBtn = (Button) view.findViewById(R.id.sortByConditionBtn);
        sortByPriceBtn = (Button) view.findViewById(R.id.sortByPriceBtn);
        sortByRatingBtn = (Button) view.findViewById(R.id.sortByRatingBtn);

        sortByConditionBtn.setOnClickListener(this);
        sortByPriceBtn.setOnClickListener(this);
        sortByRatingBtn.setOnClickListener(this);

        priceSortArrow = (ImageView) view.findViewById(R.id.priceSortArrow);
        conditionSortArrow = (ImageView) view.findViewById(R.id.conditionSortArrow);
        ratingSortArrow = (ImageView) view.findViewById(R.id.ratingSortArrow);

        selectBookForBuyBtn = (Button) view.findViewById(R.id.selectBookForBuyBtn);


        amazonPrice = (TextView) view.findViewById(R.id.pricingAmazonPrice);
        pricingAmazonUsedPrice = (TextView) view.findViewById(R.id.pricingAmazonUsedPrice);
        pricingAmazonNewPrice = (TextView) view.findViewById(R.id.pricingAmazonNewPrice);
        pricingAmazonLatestTime = (TextView) view.findViewById(R.id.pricingAmazonLatestTime);
        pricingAmazonMoreInfo = (TextView) view.findViewById(R.id.pricingAmazonMoreInfo);
        pricingAmazonMoreInfo.setOnClickListener(this);

        pricingBookTitle = (TextView) view.findViewById(R.id.pricingBookTitle);
        pricingBookAuthor = (TextView) view.findViewById(R.id.pricingBookAuthor);
        pricingBookImg = (ImageView) view.findViewById(R.id.pricingBookImg);

        buyFromAmazon = (Button) view.findViewById(R.id.buyBookFromAmazon);

        buyFromAmazon.setOnClickListener(this);



        // The adapter receives the select button as well as the list.
        pricingListAdapter = new PricingListAdapter(booksOnSaleFillList, getContext(), selectBookForBuyBtn);


        pricingBookAuthor.setText(bookSearchedToBuy.getBookAuthor());

        // The stored used price has any '$' replaced by a space, which Double.parseDouble trims
        // away, and is shown with two decimals after the label already in the view. For example,
        // "$12.5" becomes "<label> $12.50". An empty string or exactly "0.0" shows "None" instead.
        if (!TextUtils.isEmpty(bookSearchedToBuy.getAmzLowestUsedPrice()) && !bookSearchedToBuy.getAmzLowestUsedPrice().equals("0.0")) {

            pricingAmazonUsedPrice.setText(pricingAmazonUsedPrice.getText().toString() + " $" + String.format("%.2f", (Double.parseDouble(bookSearchedToBuy.getAmzLowestUsedPrice().replace('$', ' ')))));
        } else {
            pricingAmazonUsedPrice.setText("None");
        }

        // The new-price text falls back in order. It shows the lowest new price if present and not
        // "0.0"; an empty string there leaves only " $" after the label. Failing that, it shows
        // the amount saved if present and not "0.0", and otherwise a fixed message.
        if (bookSearchedToBuy != null && (bookSearchedToBuy.getAmzLowestNewPrice() != null && !bookSearchedToBuy.getAmzLowestNewPrice().equals("0.0"))) {
            pricingAmazonNewPrice.setText(pricingAmazonNewPrice.getText().toString() + " $" + (bookSearchedToBuy.getAmzLowestNewPrice().equals("") ? ("") : (String.format("%.2f", (Double.parseDouble(bookSearchedToBuy.getAmzLowestNewPrice().replace('$', ' ')))))));
        } else if (bookSearchedToBuy != null && (bookSearchedToBuy.getAmzAmountSaved() != null && !bookSearchedToBuy.getAmzAmountSaved().equals("0.0"))) {
            pricingAmazonNewPrice.setText(pricingAmazonNewPrice.getText().toString() + " $" + String.format("%.2f", (Double.parseDouble(bookSearchedToBuy.getAmzAmountSaved().replace('$', ' ')))));
        } else {
            pricingAmazonNewPrice.setText("No new copies available");
        }

        // The timestamp is appended directly to the label text with no separator.
        pricingAmazonLatestTime.setText(pricingAmazonLatestTime.getText().toString() + bookSearchedToBuy.getTimeStamp());
        if (bookSearchedToBuy != null) {

            if (bookSearchedToBuy.getImgpath() != null && !bookSearchedToBuy.getImgpath().equals("")) {
                Picasso.with(getContext())
                        .load(bookSearchedToBuy.getImgpath())
                        .fit()
                        .into(pricingBookImg);
            } else {
                pricingBookImg.setImageResource(R.drawable.empty_picture);
            }

            // The select button starts disabled, with the disabled border, but its clicks are
            // still routed to onClick.
            selectBookForBuyBtn.setOnClickListener(this);
            selectBookForBuyBtn.setEnabled(false);
            selectBookForBuyBtn.setClickable(false);
            selectBookForBuyBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));

            pricingBookTitle.setText(bookSearchedToBuy.getBookName());

        }

        // Created once per view; onClick reuses this instance and gives it new arguments each time
        // an offer is confirmed.
        buyBookConfirmFragment = new BuyBookConfirmFragment();

        mPricingRecyclerView = (RecyclerView) view.findViewById(R.id.book_pricing_recycler_view);
        mPricingRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mPricingRecyclerView.setLayoutManager(mLayoutManager);
        mPricingRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mPricingRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        mPricingRecyclerView.setAdapter(pricingListAdapter);

        // When no offer exists, a background thread waits 1000 ms and then replaces the container
        // with BookNotAvailableFragment. It passes the searched book and adds the change to the
        // back stack; if the book is null, nothing is shown.
        if (noBookAvailable) {
            // If the static flag is set, the redirect is skipped for this view and the flag is
            // cleared, so the next view created with noBookAvailable redirects again.
            if (!Constants.NO_BOOK_BACK_CLICK) {
                Thread background = new Thread() {
                    @Override
                    public void run() {

                        try {
                            // Thread will sleep for 1 second
                            sleep((long) 1000);
                            BookNotAvailableFragment bookNotAvailableFragment = new BookNotAvailableFragment();

                            // After 1 second switch to the "not available" fragment
                            if (bookSearchedToBuy != null) {
                                Bundle b = new Bundle();
                                b.putParcelable("bookSearchedToBuy", bookSearchedToBuy);
                                bookNotAvailableFragment.setArguments(b);
                                buyABookActivity.getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.container_buyBook, bookNotAvailableFragment)
                                        .addToBackStack(null)
                                        .commit();
                            }


                        } catch (Exception e) {
                        }
                    }
                };

                background.start();
            } else {
                Constants.NO_BOOK_BACK_CLICK = false;
            }

        }

    }


    //method to sort recyclerview list item
    public ArrayList<BookOnSaleFull> sortBYPrice(final ArrayList<BookOnSaleFull> booksOnSaleFillList, final boolean acs, final int valueType) {

        Collections.sort(booksOnSaleFillList, new Comparator<BookOnSaleFull>() {
            @Override
            public int compare(BookOnSaleFull lhs, BookOnSaleFull rhs) {

                int result = 0;

                // The direction flag and the arrow icon are updated inside the comparator, so they
                // change on every comparison. With fewer than two items no comparison runs, and
                // order is not flipped.
                order = !acs;

                if (valueType == 0) {
                    // The arrow shows up for a descending result and down for an ascending one.
                    if (!acs) {
                        priceSortArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_up));
                    } else {
                        priceSortArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_down));
                    }
                    result = lhs.getPrice().compareTo(rhs.getPrice());
                } else if (valueType == 1) {
                    if (!acs) {
                        conditionSortArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_up));
                    } else {
                        conditionSortArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_down));
                    }
                    result = lhs.getCondition().compareTo(rhs.getCondition());
                } else if (valueType == 2) {
                    if (!acs) {
                        ratingSortArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_up));
                    } else {
                        ratingSortArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_down));
                    }
                    // Any other valueType leaves result at 0, so the stable sort keeps the current
                    // order, which is then only reversed if acs is false.
                    result = lhs.getSellerRating().compareTo(rhs.getSellerRating());
                }
                return result;
            }
        });

        if (!acs) {
            Collections.reverse(booksOnSaleFillList);
        }

        // Notifying after the reverse makes the adapter draw the final order.
        pricingListAdapter.notifyDataSetChanged();

        return booksOnSaleFillList;
    }

    /**
     * Forwards the Uri to the host listener while the fragment is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Throws a RuntimeException at once when the host does not implement
     * OnFragmentInteractionListener; onDetach clears the reference again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
            case R.id.pricingAmazonMoreInfo:
                AlertDialog alertDialog = Utilities.buildDialog(getContext(), getResources().getString(R.string.amzMoreInfoPopup)).show();
                alertDialog.show();
                break;

            case R.id.buyBookFromAmazon:

                // A new cart is created with the book's offer listing id and quantity 1 unless the
                // cart flag, id and cartHmac are all available. Otherwise the existing cart is
                // fetched, and response() then decides whether to add the book or raise its
                // quantity.
                if (!isCartExists || TextUtils.isEmpty(cartId) || TextUtils.isEmpty(cartHmac)) {
                    accountServices.createAmzCart(bookSearchedToBuy.getAmzOfferListingId(), 1);
                } else {
                    accountServices.getAmzCart(cartId, cartHmac);
                }
                break;

            case R.id.sortByPriceBtn:

                // Sorting is skipped for an empty list; each sort button passes the shared order
                // flag.
                if (booksOnSaleFillList.size() > 0) {
                    sortBYPrice(booksOnSaleFillList, order, 0);
                }
                break;

            case R.id.sortByConditionBtn:
                if (booksOnSaleFillList.size() > 0) {
                    sortBYPrice(booksOnSaleFillList, order, 1);
                }
                break;
            case R.id.sortByRatingBtn:
                if (booksOnSaleFillList.size() > 0) {
                    sortBYPrice(booksOnSaleFillList, order, 2);
                }
                break;

            case R.id.selectBookForBuyBtn:
                Bundle bookBundle = new Bundle();

                // Proceeds only when the adapter reports a selection. The chosen offer and the
                // searched book go to the confirmation fragment, which replaces the container and
                // can be popped back.
                if (pricingListAdapter.getSelected() != null) {
                    BookOnSaleFull booksOnSale = pricingListAdapter.getSelected();
                    bookBundle.putParcelable("bookToBuy", booksOnSale);
                    bookBundle.putParcelable("bookSearchedToBuy", bookSearchedToBuy);

                    buyBookConfirmFragment.setArguments(bookBundle);
                    buyABookActivity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_buyBook, buyBookConfirmFragment)
                            .addToBackStack(null)
                            .commit();
                } else {
                    Utilities.showtoast("Please make a selection first.", getActivity());
                }


            default:
                break;

        }

    }

    /**
     * Handles result codes from AccountServices. Codes 20, 22, 24 and 26 parse a reply from a
     * static Constants string. Codes 21, 23, 25, 27 and 31 only show an error toast, and code 30
     * shows a confirmation toast.
     */
    @Override
    public void response(int responseCode) {
        if (responseCode == 20) {
            String res = Constants.amzCartCreateRes;
            Bundle bundle = new Bundle();
            AmazonCart amazonCart = Utilities.getCartDetails(res);
            bundle.putSerializable("amzCartToGo", amazonCart);
            AmazonShoppingScreenFragment amazonShoppingScreenFragment = new AmazonShoppingScreenFragment();
            amazonShoppingScreenFragment.setArguments(bundle);
            // commitAllowingStateLoss does not throw if the activity state was already saved; in
            // that case the transaction is not kept across a state restore.
            buyABookActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container_buyBook, amazonShoppingScreenFragment).addToBackStack(null).commitAllowingStateLoss();

            // The new cart is kept both in fields and in preferences, so later buy clicks here,
            // and init in later views, fetch this cart instead of creating another.
            isCartExists = true;
            cartId = amazonCart.getCartId();
            cartHmac = amazonCart.getCartHmac();

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isAmzCartExists", true);
            editor.putString("amzCartId", cartId);
            editor.putString("amzCartHmac", cartHmac);
            editor.putString("amzCartPurchaseURL", amazonCart.getPurchaseUrl());
            editor.apply();

            ProfileRequest pr = Utilities.getUserKeys(buyABookActivity);
            // Also records the cart on the server with the user's two unique ids and the current
            // time in milliseconds.
            accountServices.saveAmzCartToServer(pr.getClientUniqueId(), pr.getServerUniqueId(), amazonCart.getCartId(), amazonCart.getCartHmac(), amazonCart.getPurchaseUrl(), Utilities.getCurrentDateInMilli());

            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(amazonCart.getPurchaseUrl())
            );
            // Opens the cart's purchase URL in whatever app handles ACTION_VIEW, with request code
            // 11.
            startActivityForResult(browserIntent, 11);


        } else if (responseCode == 21) {
            Utilities.showtoast("Unable to add to amazon cart", getActivity());
        } else if (responseCode == 22) {
            // Code 22 means the existing cart was fetched. Each item whose getItemAsin equals the
            // book's getAmzItemAsin is remembered with its id, quantity and 1-based position; if
            // several match, the last one wins. A match gets its quantity raised by one; otherwise
            // the book is added at position size + 1, or at position 1 when the item list is null.
            // For example, items A and B with B matching at quantity 2 send a modify of B to 3 at
            // position 2.
            String res = Constants.amzGetCartRes;
            Bundle bundle = new Bundle();

            AmazonCart amazonCart = Utilities.getCartDetails(res);
            Boolean itemExists = false;
            String similarCartItemId = null;
            Integer similarCartItemQuantity = null;
            Integer similarCartItemNum = null;
            if (amazonCart.getCartItems() != null) {
                if (amazonCart.getCartItems().size() > 0) {
                    for (AmazonItem item : amazonCart.getCartItems()) {
                        if (item.getItemAsin().equals(bookSearchedToBuy.getAmzItemAsin())) {
                            itemExists = true;
                            similarCartItemId = item.getCartItemId();
                            similarCartItemQuantity = item.getItemQuantity();
                            // indexOf returns the first element equal to item; adding one gives
                            // the 1-based item number.
                            similarCartItemNum = amazonCart.getCartItems().indexOf(item) + 1;
                        }
                    }

                }
                if (itemExists) {
                    accountServices.modifyAmzCart(cartId, cartHmac, similarCartItemId, similarCartItemQuantity + 1, similarCartItemNum);
                } else {
                    // An empty but non-null item list reaches here with size 0, giving position 1.
                    accountServices.addToAmzCart(cartId, cartHmac, bookSearchedToBuy.getAmzOfferListingId(), 1, amazonCart.getCartItems().size() + 1);
                }
            } else {
                accountServices.addToAmzCart(cartId, cartHmac, bookSearchedToBuy.getAmzOfferListingId(), 1, 1);
            }
        } else if (responseCode == 23) {
            Utilities.showtoast("Something wrong in getting the cart", getActivity());
        } else if (responseCode == 24) {
            // Code 24 runs the same steps as code 20, after an item was added, except that the
            // cart is not saved to the server.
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


            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(amazonCart.getPurchaseUrl())
            );
            startActivityForResult(browserIntent, 11);

        } else if (responseCode == 25) {
            Utilities.showtoast("Something wrong in Adding Item to the cart", getActivity());
        } else if (responseCode == 26) {
            // Code 26 runs the same steps as code 24, after the quantity was modified.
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

            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(amazonCart.getPurchaseUrl())
            );
            startActivityForResult(browserIntent, 11);
        } else if (responseCode == 27) {
            Utilities.showtoast("Something wrong in modifying the cart", getActivity());
        } else if (responseCode == 30) {
            Utilities.showtoast("Done saving cart", getActivity());
        } else if (responseCode == 31) {
            Utilities.showtoast("Something wrong in saving cart", getActivity());
        }
    }

    /**
     * Keeps the menu and inflates the home menu through the activity's inflater rather than the
     * one passed in.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;

        getActivity().getMenuInflater().inflate(R.menu.activity_home_menu, menu);

    }


    /**
     * Up delegates to the activity's backClick. Returning true for every item, including null,
     * marks each one as handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item == null)
            return true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                buyABookActivity.backClick();
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
