/*
 * Shows a list of books found by a title or author search, fetches further pages as the user
 * scrolls, and sends a chosen book on to the next screen. The isBuyingFrag argument read in
 * onCreate sets the mode, which decides the host activity cast, the fragment container and what a
 * tap does. In buy mode a tap calls getBookOnSaleByIsbn, and the reply reaches response, which
 * opens the pricing list. In sell mode a tap opens the confirm screen directly. When the user
 * reaches the bottom of the list, a search for the next page is started, and response appends its
 * results to searchedBooksList and allows paging again.
 */
package com.zalrodor.kava.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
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

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.BuyABookActivity;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.adapters.BookSearchListAdapter;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.models.SearchedBooks;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.DividerItemDecoration;
import com.zalrodor.kava.utils.ItemLookupSample;
import com.zalrodor.kava.utils.Utilities;

import java.util.ArrayList;

/**
 * Acts as the callback for both service calls it starts, and as the click listener for the "none
 * of these" button.
 */
public class BookSearchListFragment extends Fragment implements AccountServiceImpl.GetBookOnSaleByIsbnCallback, AccountServiceImpl.BookIsbnSearchCallback, View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private LinearLayoutManager mBookLayoutManager;
    private RecyclerView mBookSearchListRecyclerView;
    private BookSearchListAdapter mBookSearchAdapter;
    AccountServices accountServices;
    BuyABookActivity buyABookActivity;
    ConfirmBookFragment confirmBookFragment;
    PricingListFragment pricingListFragment;
    BookNotAvailableFragment bookNotAvailableFragment;
    SellABookActivity sellABookActivity;
    Button noneOfThese;
    String booksSearched;
    private OnFragmentInteractionListener mListener;
    SearchedBooks foundBook;
    Menu menu;
    DatabaseManager databaseManager;
    /**
     * Starts empty, but onCreate replaces it with the list from the arguments. Item taps read from
     * it by adapter position, so it must stay in step with what the adapter shows.
     */
    private ArrayList<SearchedBooks> searchedBooksList = new ArrayList<>();

    /**
     * Filled from the layout manager on each downward scroll and used only for the bottom-of-list
     * check.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    private String mParam1;
    private String mParam2;

    Boolean isBuyingFrag = false;
    /**
     * Allows at most one page request at a time. It is cleared when a request is sent and set
     * again only when a later page actually adds books, so a failed or empty page stops any
     * further paging.
     */
    boolean loading = true;

    /**
     * Set from the "authorText" and "titleText" arguments. Together they choose which kind of
     * search the paging request builds.
     */
    String searchedAuthorText = null;
    String searchedTitleText = null;

    public static BookSearchListFragment newInstance(String param1, String param2) {
        BookSearchListFragment fragment = new BookSearchListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public BookSearchListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // searchedBooksList and the mode are read only here, so they must be in the arguments
            // before the fragment is created.
            searchedBooksList = getArguments().getParcelableArrayList("searchedBooksList");
            isBuyingFrag = getArguments().getBoolean("isBuyingFrag");

            searchedAuthorText = getArguments().getString("authorText");
            searchedTitleText = getArguments().getString("titleText");
        }
        // Replaces this thread's StrictMode policy with one that permits every operation, so
        // StrictMode reports nothing for work done on this thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The next screens are created once and reused, so each tap or response only resets their
        // arguments before showing them.
        confirmBookFragment = new ConfirmBookFragment();
        pricingListFragment = new PricingListFragment();
        bookNotAvailableFragment = new BookNotAvailableFragment();
        // The host must be BuyABookActivity in buy mode and SellABookActivity otherwise, or this
        // cast throws ClassCastException. Later code uses only the activity that matches the mode,
        // so the other field stays null.
        if (isBuyingFrag) {
            buyABookActivity = (BuyABookActivity) getActivity();
        } else {
            sellABookActivity = (SellABookActivity) getActivity();
        }
        databaseManager = new DatabaseManager(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_search_list, container, false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        noneOfThese = (Button) view.findViewById(R.id.noneOfThese);
        noneOfThese.setOnClickListener(this);
        mBookSearchListRecyclerView = (RecyclerView) view.findViewById(R.id.book_search_list_recycler_view);
        mBookSearchListRecyclerView.setHasFixedSize(true);
        mBookLayoutManager = new LinearLayoutManager(getContext());
        mBookSearchListRecyclerView.setLayoutManager(mBookLayoutManager);
        // The adapter gets the same list that item taps and response use, so notifyDataSetChanged
        // after an addAll shows the new rows.
        mBookSearchAdapter = new BookSearchListAdapter(searchedBooksList, getContext());

        mBookSearchListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mBookSearchListRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        mBookSearchListRecyclerView.setAdapter(mBookSearchAdapter);

        mBookSearchListRecyclerView.addOnItemTouchListener(new GroupActivityFragment.RecyclerTouchListener(getContext(),
                mBookSearchListRecyclerView, new GroupActivityFragment.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Stores the tapped book in foundBook so response can pass it to the pricing
                // screen when the asynchronous reply arrives.
                SearchedBooks searchedBook = searchedBooksList.get(position);
                foundBook = searchedBook;
                if (isBuyingFrag) {
                    ProfileRequest pr = Utilities.getUserKeys(buyABookActivity);
                    AccountServiceImpl.GetBookOnSaleByIsbnCallback getBookOnSaleByIsbnCallback = BookSearchListFragment.this;
                    // A new service instance is created for each tap, with this fragment as its
                    // callback, so the reply reaches response.
                    accountServices = new AccountServiceImpl(getContext(), getBookOnSaleByIsbnCallback);
                    accountServices.getBookOnSaleByIsbn(foundBook, pr.getServerUniqueId(), pr.getClientUniqueId());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("searchedBooksList", foundBook);
                    confirmBookFragment.setArguments(bundle);
                    // The sell flow never calls the service; the confirm screen gets the tapped
                    // book under the "searchedBooksList" key and goes on the back stack.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_sellBook, confirmBookFragment).addToBackStack(null).commit();
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        mBookSearchListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Upward scrolls (dy below or equal to zero) never start a page request.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mBookLayoutManager.getChildCount();
                    totalItemCount = mBookLayoutManager.getItemCount();
                    pastVisiblesItems = mBookLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // True once the last item is on screen. For example, with 10 items, the
                        // first visible at position 4 and 6 visible, 4 + 6 = 10 ≥ 10, so a request
                        // is sent.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;
                            // Assumes pages of ten. With 20 items the request is for page 3. With
                            // 25 items it is also page 3, since 25 / 10 = 2 in integer division.
                            int pageNo = (totalItemCount / 10) + 1;

                            AccountServiceImpl.BookIsbnSearchCallback bookIsbnSearchCallback = BookSearchListFragment.this;
                            accountServices = new AccountServiceImpl(getContext(), bookIsbnSearchCallback);
                            String finalSearchUrl = null;
                            // A search with both a title and an author takes priority, then title
                            // only, then author only. If both texts are empty, finalSearchUrl
                            // stays null and is passed to the service as is.
                            if (!TextUtils.isEmpty(searchedTitleText) && !TextUtils.isEmpty(searchedAuthorText)) {
                                finalSearchUrl = ItemLookupSample.getFinalSearchUrl(searchedTitleText, "titleAuthorSearch", searchedAuthorText, pageNo);
                            } else if (!TextUtils.isEmpty(searchedTitleText)) {
                                finalSearchUrl = ItemLookupSample.getFinalSearchUrl(searchedTitleText, "titleSearch", null, pageNo);
                            } else if (!TextUtils.isEmpty(searchedAuthorText)) {
                                finalSearchUrl = ItemLookupSample.getFinalSearchUrl(searchedAuthorText, "authorSearch", null, pageNo);
                            }
                            accountServices.searchAmazonApiList(finalSearchUrl);
                        }
                    }
                }

                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mBookSearchAdapter.notifyDataSetChanged();

    }

    @Override
    public void onResume() {
        if (isBuyingFrag) {
            // Each fragment that replaces another in the same container shares the activity's
            // action bar, so the up button and title are set again on every resume.
            buyABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            buyABookActivity.getSupportActionBar().setHomeButtonEnabled(true);
            buyABookActivity.getSupportActionBar().setTitle("Books List");
        } else {
            sellABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            sellABookActivity.getSupportActionBar().setHomeButtonEnabled(true);
            sellABookActivity.getSupportActionBar().setTitle("Books List");
        }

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
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching
        // fails with a RuntimeException.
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
    public void response(final int responseCode) {
        String searchContent = Constants.bookSearchString;
        if (responseCode == 20) {
            // The listings are read from a static field in Constants rather than from a parameter,
            // so the service must have stored them there before calling back with 20.
            String res = Constants.getBookOnSaleByIsbnResults;
            ArrayList<BookOnSaleFull> booksOnSaleArrayList = new ArrayList<>();
            booksOnSaleArrayList = Utilities.getBooksOnSaleByISBNListView(res);
            Bundle b = new Bundle();
            if (foundBook != null)
                b.putParcelable("bookSearchedToBuy", foundBook);
            if (booksOnSaleArrayList != null)
                b.putParcelableArrayList("bookListForIsbnToBuy", booksOnSaleArrayList);
            pricingListFragment.setArguments(b);

            // The reply may arrive after the activity has saved its state, and
            // commitAllowingStateLoss does not throw in that case, unlike commit.
            buyABookActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container_buyBook, pricingListFragment).addToBackStack(null).commitAllowingStateLoss();
        } else if (responseCode == 21) {

            Bundle b = new Bundle();
            ArrayList<BookOnSaleFull> booksOnSaleArrayList = new ArrayList<>();
            // With a found book, the pricing screen gets it, an empty listing and the
            // bookNothingToBuy flag. Without one, it gets an empty bundle.
            if (foundBook != null) {
                b.putParcelable("bookSearchedToBuy", foundBook);
                b.putParcelableArrayList("bookListForIsbnToBuy", booksOnSaleArrayList);
                b.putBoolean("bookNothingToBuy", true);
            }

            pricingListFragment.setArguments(b);
            buyABookActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container_buyBook, pricingListFragment).addToBackStack(null).commitAllowingStateLoss();

        } else if (responseCode == 22) {
            // This branch shows the message to the user and changes no screen.
            String bookAmazonPriceErrorMsg = Constants.bookAmazonPriceErrorMsg;
            Utilities.showtoast(bookAmazonPriceErrorMsg, buyABookActivity);
        } else if (responseCode == 401) {
            // The next page's books are parsed from Constants.bookSearchString, which was read at
            // the top of this method.
            final ArrayList<SearchedBooks> sb = Utilities.getSearchedBookByAmazonTitlesList(searchContent);
            if (sb.size() > 0) {
                Bundle b = new Bundle();
                // The reply may arrive off the main thread, and RecyclerView adapter changes must
                // happen on the UI thread, so appending and notifying are posted there.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        searchedBooksList.addAll(sb);
                        mBookSearchAdapter.notifyDataSetChanged();
                        // Paging is allowed again only here, after a page has added rows. The next
                        // downward scroll to the bottom then asks for the following page.
                        loading = true;
                    }
                });
            } else {
                // An empty page shows the message but leaves loading false, so no further pages
                // are requested in this fragment.
                Utilities.showtoast("Book not found, Please try again with ISBN number or Title", getActivity());
            }
        } else if (responseCode == 402) {
            Utilities.showtoast("Book not found, Please try again with ISBN number or Title", getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.noneOfThese:
                IsbnSearchFragment isbnSearchFragment = new IsbnSearchFragment();
                Bundle b = new Bundle();
                // The ISBN search screen gets the same mode and goes into the container that
                // matches it, so back returns here.
                if (isBuyingFrag) {
                    b.putBoolean("isBuyingFrag", true);
                    isbnSearchFragment.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_buyBook, isbnSearchFragment).addToBackStack(null).commit();
                } else {
                    b.putBoolean("isBuyingFrag", false);
                    isbnSearchFragment.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_sellBook, isbnSearchFragment).addToBackStack(null).commit();
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        // Inflates into the menu passed in, using the activity's inflater instead of the inflater
        // parameter.
        getActivity().getMenuInflater().inflate(R.menu.activity_home_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                    // The up button acts like back, so it pops this fragment off the back stack
                    // when an earlier screen is there.
                    getActivity().onBackPressed();
                    break;
            }
        }
        // Returns true for every item, so the host activity does not handle items after this
        // fragment.
        return true;
    }

    /**
     * The host must implement this to be attached (see onAttach). onButtonPressed forwards to it
     * only while the fragment is attached.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


}
