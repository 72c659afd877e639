/*
 * Lets the user type an ISBN, checks that it is 10 or 13 digits, and asks AccountServiceImpl to
 * look it up, with every reply coming back as a code to response(int). The "isBuyingFrag" argument
 * read in onCreate picks which host activity is cast and used for the action bar, toasts and
 * fragment container. In sell mode a found book goes straight to ConfirmBookFragment. In buy mode
 * a second request fetches copies on sale and keeps the book in foundBook, and that reply opens
 * PricingListFragment. The callbacks carry only a code, and the book data itself is read from
 * static fields in Constants.
 */
package com.zalrodor.kava.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.BuyABookActivity;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.models.SearchedBooks;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass for searching a book by its ISBN.
 */
public class IsbnSearchFragment extends Fragment implements View.OnClickListener, AccountServiceImpl.BookIsbnSearchCallback, AccountServiceImpl.GetBookOnSaleByIsbnCallback {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;
    private Button findIsbnBookBtn;
    private ImageView sellSearchIsbnCancelBtn;

    /**
     * Holds the typed query; a text watcher added in initView shows or hides the clear button to
     * match it.
     */
    private AutoCompleteTextView isbnEdit;
    BookSearchListFragment bookSearchListFragment;
    SellABookActivity sellABookActivity;
    BuyABookActivity buyABookActivity;
    InputMethodManager inputManager;
    /**
     * Replaced on every search and again for the on-sale lookup, each time bound to the callback
     * interface whose reply is expected next.
     */
    private AccountServices accountServices;
    /**
     * Set only in buy mode when a book is found, and later passed to PricingListFragment by the
     * on-sale branches of response.
     */
    SearchedBooks foundBook;
    /**
     * Defaults to false, so the fragment runs in sell mode when no arguments or no "isBuyingFrag"
     * key are given.
     */
    Boolean isBuying = false;
    ConfirmBookFragment confirmBookFragment;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment IsbnSearchFragment.
     */
    public static IsbnSearchFragment newInstance(String param1, String param2) {
        // The factory stores only the two param strings and no "isBuyingFrag" flag, so a fragment
        // made here runs in sell mode.
        IsbnSearchFragment fragment = new IsbnSearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public IsbnSearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // getBoolean returns false when the key is absent, which again selects sell mode.
            isBuying =getArguments().getBoolean("isBuyingFrag");
        }
        // The cast throws ClassCastException if the host activity is not the type this mode
        // expects, so the flag must match the host.
        if (isBuying){
            buyABookActivity =(BuyABookActivity)getActivity();
        }
        else {
            sellABookActivity = (SellABookActivity) getActivity();
        }
        // Cached here because both the search click and onPause hide the soft keyboard with it.
        inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without this the fragment would not receive onOptionsItemSelected for the home/up item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_isbn_search, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        findIsbnBookBtn = (Button) view.findViewById(R.id.findIsbnBookBtn);
        findIsbnBookBtn.setOnClickListener(this);

        isbnEdit = (AutoCompleteTextView) view.findViewById(R.id.IsbnEdit);

        sellSearchIsbnCancelBtn = (ImageView) view.findViewById(R.id.sellSearchIsbnCancelBtn);
        sellSearchIsbnCancelBtn.setOnClickListener(this);
        // Hidden at first because the field starts empty; the watcher below shows it once text is
        // present.
        sellSearchIsbnCancelBtn.setVisibility(View.GONE);
        bookSearchListFragment = new BookSearchListFragment();
        // Created once per view so that a later found-book reply in sell mode has a target
        // fragment to fill.
        confirmBookFragment= new ConfirmBookFragment();
        isbnEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text shows the clear button; clearing the field through it hides
                // the button again.
                if (TextUtils.isEmpty(isbnEdit.getText().toString())) {
                    sellSearchIsbnCancelBtn.setVisibility(View.GONE);
                } else {
                    sellSearchIsbnCancelBtn.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning here through the back stack restores the title and
        // the up arrow in either mode.
        if (isBuying){
            buyABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            buyABookActivity.getSupportActionBar().setHomeButtonEnabled(true);
            buyABookActivity.getSupportActionBar().setTitle("Enter ISBN");
        }
        else {
            sellABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            sellABookActivity.getSupportActionBar().setHomeButtonEnabled(true);
            sellABookActivity.getSupportActionBar().setTitle("Enter ISBN");
        }
            super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the user leaves, so it does not stay open over the next screen.
        inputManager.hideSoftInputFromWindow(isbnEdit.getWindowToken(),0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sellSearchIsbnCancelBtn:
                // Setting empty text fires the watcher, which hides this same button.
                isbnEdit.setText("");
                break;
            case R.id.findIsbnBookBtn:
                String searchQuery = isbnEdit.getText().toString();
                inputManager.hideSoftInputFromWindow(isbnEdit.getWindowToken(), 0);
                // A new service is bound as the search callback, so the lookup reply arrives in
                // response.
                accountServices = new AccountServiceImpl(getContext(), (AccountServiceImpl.BookIsbnSearchCallback)this);
                        // An empty query does nothing and shows no toast.
                        if (!TextUtils.isEmpty(searchQuery)) {
                            // The query must be only digits and exactly 10 or 13 long, so
                            // "0306406152" passes while "123456789X" and any 12-digit string get
                            // the toast.
                            if (!searchQuery.matches("[0-9]+") || !(searchQuery.length() == 10 || searchQuery.length() == 13)) {
                                Utilities.showtoast("Please enter a valid 10 or 13 digit ISBN number", getActivity());
                            } else {
                                // Past the check the length is 10 or 13, so a 13-digit query gives
                                // false and is sent as the 13-digit format.
                                Boolean isIsbn10 = searchQuery.length() == 10 ? true : searchQuery.length() == 13 ? false : null;
                                if(isIsbn10!= null)
                                    accountServices.searchAmazonApiIsbn(searchQuery, isIsbn10);
                                else
                                    Utilities.showtoast("Please enter a valid 10 or 13 digit ISBN number", buyABookActivity);
                            }
                        }
                break;
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }

    // Response codes: 401 book found for the ISBN, 402 book not found,
    // 20 books on sale found, 21 nothing on sale, 22 error getting Amazon prices
    @Override
    public void response(int responseCode) {

        // 401 means a book was found: its data is parsed from Constants.bookSearchString and the
        // first entry of the list is used.
        if (responseCode == 401) {
            String searchContent= Constants.bookSearchString;
            Bundle b = new Bundle();
            SearchedBooks s = Utilities.getSearchedBookByAmazonTitlesList(searchContent).get(0);

             if(isBuying){
                 ProfileRequest pr =Utilities.getUserKeys(buyABookActivity);
                 // In buy mode a second service is bound as the on-sale callback, and its replies
                 // (20, 21, 22) come back into this same method.
                 accountServices = new AccountServiceImpl(getContext(), (AccountServiceImpl.GetBookOnSaleByIsbnCallback)this);
                 accountServices.getBookOnSaleByIsbn(s,pr.getServerUniqueId(),pr.getClientUniqueId());
                 // Stored so the 20 and 21 branches can pass the found book to the pricing screen.
                 foundBook=s;
             }
            else {
                 // In sell mode the book goes to ConfirmBookFragment under "searchedBooksList",
                 // and the back stack entry lets back return to this search.
                 b.putParcelable("searchedBooksList", s);
                 confirmBookFragment.setArguments(b);
                 getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_sellBook,
                         confirmBookFragment).addToBackStack(null).commit();
             }
        }
        else if (responseCode == 402) {
            if(isBuying)
                Utilities.showtoast("Book not found, Please try again with correct ISBN number", buyABookActivity);
            else
                Utilities.showtoast("Book not found, Please try again with correct ISBN number", sellABookActivity);
        }
        else if (responseCode == 20) {
            // 20 means copies are on sale: the list is parsed from the static results string, and
            // the pricing screen gets both the book and the list.
            String res = Constants.getBookOnSaleByIsbnResults;
            ArrayList<BookOnSaleFull> booksOnSaleArrayList = new ArrayList<BookOnSaleFull>();
            booksOnSaleArrayList = Utilities.getBooksOnSaleByISBNListView(res);
            PricingListFragment pricingListFragment= new PricingListFragment();
            Bundle b = new Bundle();
            if(foundBook!=null) {
                b.putParcelable("bookSearchedToBuy", foundBook);
                b.putBoolean("bookNothingToBuy",false);
            }
            if(booksOnSaleArrayList!=null)
                b.putParcelableArrayList("bookListForIsbnToBuy", booksOnSaleArrayList);
            b.putBoolean("bookNothingToBuy",false);
            pricingListFragment.setArguments(b);
            buyABookActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container_buyBook,
                    pricingListFragment).addToBackStack(null).commit();
        }
        else if (responseCode == 21) {
            // 21 means none are on sale: the pricing screen gets an empty list with
            // "bookNothingToBuy" true, but only when foundBook is set; otherwise its bundle is
            // empty.
            PricingListFragment pricingListFragment= new PricingListFragment();
            ArrayList<BookOnSaleFull> booksOnSaleArrayList = new ArrayList<BookOnSaleFull>();
            Bundle b = new Bundle();
            if(foundBook != null) {
                b.putParcelable("bookSearchedToBuy", foundBook);
                b.putParcelableArrayList("bookListForIsbnToBuy", booksOnSaleArrayList);
                b.putBoolean("bookNothingToBuy",true);
            }
            pricingListFragment.setArguments(b);
            buyABookActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container_buyBook,
                    pricingListFragment).addToBackStack(null).commit();
        }
        else if (responseCode == 22) {
            // 22 shows the message from Constants and leaves the user on this screen.
            String bookAmazonPriceErrorMsg = Constants.bookAmazonPriceErrorMsg;
            Utilities.showtoast(bookAmazonPriceErrorMsg, buyABookActivity);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();
            switch (id){
                case android.R.id.home:
                    // Up pops one back stack entry to return to the previous screen and returns
                    // true to consume the event.
                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;

            }
        }
        return super.onOptionsItemSelected(item);
    }

}
