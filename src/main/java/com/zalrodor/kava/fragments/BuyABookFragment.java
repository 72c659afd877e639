/*
 * Runs the screen where a user looks up a book to buy by title, ISBN or author, with dropdown
 * suggestions for both fields. Two text watchers keep the clear icons and the find button in step
 * with what is typed or picked, while foundBook and foundAutherBook remember the last title and
 * author values. The find button or the keyboard's enter action calls searchBookAction, which
 * chooses an ISBN lookup or a text search and hands it to AccountServices with this fragment as
 * callback. Results come back through response(int), which reads result JSON from static Constants
 * fields and then posts suggestion lists on KavaBus, shows an alert, or replaces container_buyBook
 * with a list, pricing or not-available fragment. onCreate must run init and register on the bus
 * before the view is built, and onDestroy unregisters.
 */
package com.zalrodor.kava.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.BuyABookActivity;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.models.SearchedBooks;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.ItemLookupSample;
import com.zalrodor.kava.utils.Utilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the service callback as well as the click and editor-action listener, so every search
 * result and every tap on this screen is handled by this one instance.
 */
public class BuyABookFragment extends Fragment implements View.OnClickListener, AccountServiceImpl.BookIsbnSearchCallback, AccountServiceImpl.GetBookOnSaleByIsbnCallback, TextView.OnEditorActionListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Set in onAttach from the host context and cleared in onDetach, so it is null whenever the
     * fragment is detached.
     */
    private OnFragmentInteractionListener mListener;
    private ProgressBar progressSpinner;
    Button enterCourseInfoBtn, findBookBtn;
    LinearLayout authorLayout;
    Gson gson;
    BuyABookActivity buyABookActivity;
    AutoCompleteTextView bookTitle, et_book_author;
    AccountServices accountServices;
    SearchByCourseInfoFragment searchByCourseInfoFragment;
    PricingListFragment pricingListFragment;
    BookNotAvailableFragment bookNotAvailableFragment;
    InputMethodManager inputManager;
    private boolean inputisbn;
    /**
     * Written by checkIfIsbnOrTitle and read right afterwards by searchBookAction to choose
     * between an ISBN lookup and a text search.
     */
    private boolean isSearchISBN;
    /**
     * The title text after whitespace is normalised by checkIfIsbnOrTitle; for an ISBN all
     * whitespace is removed.
     */
    String searchText;
    ImageView searchCancelBtn, searchAuthorCancelBtn;
    ProgressDialog progressDialog;
    /**
     * Title suggestions as plain names; rebuilt for response code 403 and posted on KavaBus.
     */
    private ArrayList<String> searchedBooksList = new ArrayList<String>();
    /**
     * Author suggestions, de-duplicated before they are posted for response code 405.
     */
    private ArrayList<String> searchedAuthorsList = new ArrayList<String>();
    /**
     * The parsed result list handed as a parcelable list to BookSearchListFragment.
     */
    private ArrayList<SearchedBooks> searchedBooksFinal = new ArrayList<SearchedBooks>();
    /**
     * Full records behind the title suggestions, so a picked name can be mapped back to its
     * SearchedBooks in the item click handler.
     */
    private ArrayList<SearchedBooks> searchedTitleBooks = new ArrayList<>();
    private ArrayList<SearchedBooks> searchedAuthorBooks = new ArrayList<>();
    private SharedPreferences sharedPreferences = null;
    public static final String MY_PREFERENCES = "MyPrefs";
    /**
     * searchCalled stops onEditorAction from starting a second search for the same text; each text
     * change resets it to false.
     */
    Boolean searchCalled = false, isAuthorSearched;
    Boolean isBookTitleSelected = false;
    SearchedBooks searchedTitleBook;
    /**
     * Both stay null until the first edit, then mirror the field text; clearBookSearch sets them
     * to "", not null.
     */
    String foundBook = null;
    String foundAutherBook = null;
    Menu menu;
    private AuthorAutoCompleteAdapter bookAutoCompleteAdapter = null;
    private AuthorAutoCompleteAdapter authorAutoCompleteAdapter = null;
    /**
     * Makes onDestroy unregister from KavaBus only when onCreate actually registered.
     */
    private boolean isRegister = false;

    public BuyABookFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BuyABookFragment.
     */
    public static BuyABookFragment newInstance(String param1, String param2) {
        // Packs both strings into the arguments Bundle so they survive fragment recreation and are
        // read back in onCreate.
        BuyABookFragment fragment = new BuyABookFragment();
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
        }
        // Bus registration lives from onCreate to onDestroy, so posts are still delivered while
        // the fragment sits on the back stack without a view.
        KavaBus.getInstance().register(this);
        isRegister = true;
        // onAttach has already run at this point, so getActivity() is available to init.
        init();
    }

    void init() {
        // Casting throws ClassCastException if the host is not a BuyABookActivity, even though
        // onAttach only checks for OnFragmentInteractionListener.
        buyABookActivity = (BuyABookActivity) getActivity();
        // The cast chooses the BookIsbnSearchCallback side of this fragment, which implements both
        // service callback interfaces.
        accountServices = new AccountServiceImpl(getContext(), (AccountServiceImpl.BookIsbnSearchCallback) this);
        inputManager = (InputMethodManager) buyABookActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        sharedPreferences = getActivity().getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        // Without this flag the framework would not call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
        gson = new Gson();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_buy_abook, container, false);
        initView(view);
        return view;
    }

    /**
     * Runs on every view creation, including when the fragment returns from the back stack, so
     * listeners, adapters and child fragments are built again each time.
     */
    private void initView(View view) {
        enterCourseInfoBtn = (Button) view.findViewById(R.id.enterCourseInfoBtn);
        findBookBtn = (Button) view.findViewById(R.id.findBookBtn);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.root_view_buy_book_frag);
        linearLayout.setOnClickListener(this);
        findBookBtn.setOnClickListener(this);
        enterCourseInfoBtn.setOnClickListener(this);

        progressSpinner = (ProgressBar) view.findViewById(R.id.progressBar2);

        // These instances are reused by later replace transactions in onClick and response until
        // the view is created again.
        searchByCourseInfoFragment = new SearchByCourseInfoFragment();
        pricingListFragment = new PricingListFragment();
        bookNotAvailableFragment = new BookNotAvailableFragment();

        searchCancelBtn = (ImageView) view.findViewById(R.id.searchCancelBtn);
        searchAuthorCancelBtn = (ImageView) view.findViewById(R.id.searchAuthorCancelBtn);

        //AUTHOR TEXT SEARCH
        et_book_author = (AutoCompleteTextView) view.findViewById(R.id.et_book_author);
        // AutoCompleteTextView treats a threshold below 1 as 1, so both fields start filtering
        // from the first typed character.
        et_book_author.setThreshold(-1);
        authorLayout = (LinearLayout) view.findViewById(R.id.authorLayout);
        searchAuthorCancelBtn.setOnClickListener(this);
        searchCancelBtn.setOnClickListener(this);
        authorLayout.setOnClickListener(this);

        //BOOK TITLE TEXT SEARCH
        bookTitle = (AutoCompleteTextView) view.findViewById(R.id.et_book_title);
        bookTitle.setThreshold(0);

        // Title mode: with isAuthorQuery false the adapter reads only the book list, so passing
        // null for the author list is fine here.
        bookAutoCompleteAdapter = new AuthorAutoCompleteAdapter(buyABookActivity, 0, null, new ArrayList<String>(), false);
        bookTitle.setAdapter(bookAutoCompleteAdapter);
        bookAutoCompleteAdapter.setNotifyOnChange(true);
        progressDialog = new ProgressDialog(getContext());
        // Author mode: the adapter reads only the author list, so the null book list is never
        // touched.
        authorAutoCompleteAdapter = new AuthorAutoCompleteAdapter(buyABookActivity, 1, new ArrayList<String>(), null, true);
        et_book_author.setAdapter(authorAutoCompleteAdapter);
        authorAutoCompleteAdapter.setNotifyOnChange(true);

        // Sets the starting button state from the field text and the remembered values, which are
        // fields and so outlive a recreated view. For example, after clearBookSearch foundBook is
        // "", which is not null, so this branch alone enables the button even when both fields are
        // empty.
        if ((!bookTitle.getText().toString().equals("") && !TextUtils.isEmpty(bookTitle.getText().toString())) || foundBook != null ||
                (!et_book_author.getText().toString().equals("") && !TextUtils.isEmpty(et_book_author.getText().toString())) || foundAutherBook != null) {

            if (TextUtils.isEmpty(bookTitle.getText().toString()))
                searchCancelBtn.setVisibility(View.GONE);
            else
                searchCancelBtn.setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(et_book_author.getText().toString()))
                searchAuthorCancelBtn.setVisibility(View.GONE);
            else
                searchAuthorCancelBtn.setVisibility(View.VISIBLE);

            findBookBtn.setEnabled(true);
            findBookBtn.setClickable(true);
            findBookBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));
        } else {

            searchCancelBtn.setVisibility(View.GONE);
            searchAuthorCancelBtn.setVisibility(View.GONE);
            findBookBtn.setEnabled(false);
            findBookBtn.setClickable(false);
            findBookBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
        }

        bookTitle.setOnEditorActionListener(this);
        // Each keystroke resets searchCalled so enter can search again, copies the title into
        // foundBook and toggles the clear icon.
        bookTitle.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                searchCalled = false;
                foundBook = bookTitle.getText().toString();
                if (TextUtils.isEmpty(foundBook)) {
                    searchCancelBtn.setVisibility(View.GONE);
                } else {
                    searchCancelBtn.setVisibility(View.VISIBLE);
                }
                // foundBook was just set from this same text, so the first two checks agree. The
                // button is disabled only when both fields and both remembered values are empty.
                if (TextUtils.isEmpty(bookTitle.getText().toString()) && TextUtils.isEmpty(foundBook) && TextUtils.isEmpty(et_book_author.getText().toString()) && TextUtils.isEmpty(foundAutherBook)) {
                    findBookBtn.setEnabled(false);
                    findBookBtn.setClickable(false);
                    findBookBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
                } else {
                    findBookBtn.setEnabled(true);
                    findBookBtn.setClickable(true);
                    findBookBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));
                }
            }

            public void afterTextChanged(Editable s) {
                // Keeps focus in the title field after a programmatic setText, such as the one in
                // clearBookSearch.
                bookTitle.requestFocus();
            }
        });

        et_book_author.setOnClickListener(this);

        et_book_author.setOnEditorActionListener(this);
        // The author field mirrors the title watcher, storing its text in foundAutherBook.
        et_book_author.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                searchCalled = false;
                foundAutherBook = et_book_author.getText().toString();
                if (TextUtils.isEmpty(foundAutherBook)) {
                    searchAuthorCancelBtn.setVisibility(View.GONE);
                } else {
                    searchAuthorCancelBtn.setVisibility(View.VISIBLE);

                }
                if (TextUtils.isEmpty(bookTitle.getText().toString()) && TextUtils.isEmpty(foundBook) && TextUtils.isEmpty(et_book_author.getText().toString()) && TextUtils.isEmpty(foundAutherBook)) {
                    findBookBtn.setEnabled(false);
                    findBookBtn.setClickable(false);
                    findBookBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
                } else {
                    findBookBtn.setEnabled(true);
                    findBookBtn.setClickable(true);
                    findBookBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));
                }
            }

            public void afterTextChanged(Editable s) {
                et_book_author.requestFocus();
            }
        });

        // Picking a title suggestion enables the button, puts the name in the field and looks up
        // the matching full record.
        bookTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                findBookBtn.setEnabled(true);
                findBookBtn.setClickable(true);
                findBookBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));
                foundBook = (String) adapterView.getItemAtPosition(position);
                // setText fires the title TextWatcher, which resets searchCalled and writes the
                // same text back into foundBook.
                bookTitle.setText(foundBook);
                // Matches on exact name without breaking out of the loop, so when two records
                // share a name the last one wins. If none match, searchedTitleBook keeps its
                // earlier value.
                for (SearchedBooks s : searchedTitleBooks) {
                    if (s.getBookName().equals(foundBook)) {
                        searchedTitleBook = s;
                    }
                }
                searchedBooksList.clear();
            }
        });

        // Picking an author only records the name; no per-author record is kept, unlike the title
        // handler.
        et_book_author.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                findBookBtn.setEnabled(true);
                findBookBtn.setClickable(true);
                findBookBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));
                foundAutherBook = (String) adapterView.getItemAtPosition(position);
                et_book_author.setText(foundAutherBook);
                searchedAuthorsList.clear();
            }
        });
    }

    /**
     * Forwards the Uri to the host only while attached, since mListener is null after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        if (foundBook != null) {
        }
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener; any other context throws at
        // attach time.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard for both fields' windows so it does not stay open after the
        // fragment leaves the screen.
        InputMethodManager inputManager = (InputMethodManager)
                buyABookActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(et_book_author.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(bookTitle.getWindowToken(), 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Every result, whatever its code, goes through here. The search payload comes from the static
     * Constants.bookSearchString rather than from a parameter. Dialog and alert work is posted
     * with runOnUiThread so it runs on the UI thread whichever thread delivers the call.
     */
    @Override
    public void response(int responseCode) {
        String searchContent = Constants.bookSearchString;
        String bookSearchString = Constants.bookSearchString;

        // Any non-null payload is stored under "barcodeScanResults"; the edit is applied once at
        // the end, for every code.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (searchContent != null) {
            editor.putString("barcodeScanResults", searchContent);
        }
        // 401: a non-empty parsed list opens BookSearchListFragment with the current field texts,
        // and an empty one shows the no-match alert.
        if (responseCode == 401) {
            final ArrayList<SearchedBooks> searchedBooks = Utilities.getSearchedBookByAmazonTitlesList(searchContent);

            buyABookActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
            if (searchedBooks.size() > 0) {

                Bundle bundle = new Bundle();
                searchedBooksFinal.clear();
                searchedBooksFinal.addAll(searchedBooks);
                BookSearchListFragment bookSearchListFragment = new BookSearchListFragment();
                bundle.putParcelableArrayList("searchedBooksList", searchedBooksFinal);
                bundle.putString("authorText", et_book_author.getText().toString());
                bundle.putString("titleText", bookTitle.getText().toString());
                bundle.putBoolean("isBuyingFrag",true);
                bookSearchListFragment.setArguments(bundle);
                // commitAllowingStateLoss lets the transaction go through even after the activity
                // saved its state, but such a transaction can be lost on restore.
                buyABookActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_buyBook, bookSearchListFragment).addToBackStack(null).commitAllowingStateLoss();
            } else {
                buyABookActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.showAlertDialog("No matches found, try revising your search", buyABookActivity);
                    }
                });
            }
        } else if (responseCode == 402) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Utilities.showAlertDialog("No matches found, try revising your search", buyABookActivity);
                }
            });
        } else if (responseCode == 403) {
            // 403: rebuilds the title suggestions. The names and their full records are replaced
            // together so the item click lookup stays in step with the dropdown.
            searchedBooksList.clear();
            searchedTitleBooks.clear();
            searchedTitleBooks.addAll(Utilities.getSearchedBookByDirectTitlesList(searchContent));
            if (searchedTitleBooks.size() > 0) {
                for (SearchedBooks s : searchedTitleBooks) {
                    searchedBooksList.add(s.getBookName());
                }
            }
            // Posts the rebuilt name list on KavaBus; an empty parse posts an empty list.
            KavaBus.getInstance().post(searchedBooksList);
        } else if (responseCode == 404) {
            // 404: drops all suggestion state without posting anything on the bus.
            searchedBooksList.clear();
            searchedAuthorsList.clear();
            searchedTitleBooks.clear();


        } else if (responseCode == 405) {
            // 405: collects the author of each parsed record.
            searchedAuthorsList.clear();
            ArrayList<SearchedBooks> searchedList = new ArrayList<SearchedBooks>();
            searchedList.addAll(Utilities.getSearchedBookByDirectTitlesList(searchContent));
            if (searchedList.size() > 0) {
                for (SearchedBooks s : searchedList) {
                    searchedAuthorsList.add(s.getBookAuthor());
                }
            }
            isAuthorSearched = true;
            // A HashSet removes duplicates but loses order, so ["A", "B", "A"] comes back as the
            // two names A and B in hash order.
            Set<String> uniqueAuthors = new HashSet<>();
            uniqueAuthors.addAll(searchedAuthorsList);
            searchedAuthorsList.clear();
            searchedAuthorsList.addAll(uniqueAuthors);
            KavaBus.getInstance().post(searchedAuthorsList);
        } else if (responseCode == 406) {
            // 406: unlike 401 there is no empty-list check, and the remembered values rather than
            // the current field texts go into the Bundle.
            searchedBooksFinal.clear();
            searchedBooksFinal.addAll(Utilities.getSearchedBookByAmazonTitlesList(searchContent));

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
            Bundle bundle = new Bundle();
            BookSearchListFragment bookSearchListFragment = new BookSearchListFragment();
            bundle.putParcelableArrayList("searchedBooksList", searchedBooksFinal);
            bundle.putString("authorText", foundAutherBook);
            bundle.putString("titleText", foundBook);
            bundle.putBoolean("isBuyingFrag",true);
            bookSearchListFragment.setArguments(bundle);
            buyABookActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_buyBook, bookSearchListFragment).addToBackStack(null).commit();
        } else if (responseCode == 407) {
            // 407: clears the author suggestions and shows the no-match alert.
            isAuthorSearched = true;
            searchedAuthorsList.clear();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Utilities.showAlertDialog("No matches found, try revising your search", buyABookActivity);
                }
            });
        } else if (responseCode == 20) {
            // 20: the sale listings come from the static Constants.getBookOnSaleByIsbnResults and
            // are parsed into BookOnSaleFull items for the pricing screen.
            String resultsJson = Constants.getBookOnSaleByIsbnResults;
            ArrayList<BookOnSaleFull> booksOnSaleArrayList = new ArrayList<>();
            booksOnSaleArrayList = Utilities.getBooksOnSaleByISBNListView(resultsJson);
            Bundle bundle = new Bundle();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
            if (foundBook != null)
                bundle.putString("bookSearchedToBuy", foundBook);
            // The list is put in the Bundle only when the parse returns one, so
            // PricingListFragment may get only the title, or an empty Bundle.
            if (booksOnSaleArrayList != null) {
                bundle.putParcelableArrayList("bookListForIsbnToBuy", booksOnSaleArrayList);
            }
            pricingListFragment.setArguments(bundle);
            buyABookActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_buyBook, pricingListFragment).addToBackStack(null).commit();
        } else if (responseCode == 21) {
            Bundle bundle = new Bundle();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
            if (foundBook != null)
                bundle.putString("bookSearchedToBuy", foundBook);
            // 21: shows the not-available screen.
            buyABookActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_buyBook, bookNotAvailableFragment).addToBackStack(null).commit();
        } else if (responseCode == 22) {
            // 22: the alert text is read from Constants.bookAmazonPriceErrorMsg instead of the
            // fixed no-match message.
            final String bookAmazonPriceErrorMsg = Constants.bookAmazonPriceErrorMsg;
            buyABookActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Utilities.showAlertDialog(bookAmazonPriceErrorMsg, buyABookActivity);
                }
            });
        }
        editor.apply();
    }

    @Override
    public void onClick(View v) {
        // The root layout, both clear icons, the find button and the course-info button all share
        // this one listener, told apart by view id.
        switch (v.getId()) {
            case R.id.root_view_buy_book_frag:
                // Tapping the background closes the keyboard and removes focus from both fields.
                Utilities.hideKeyboard(buyABookActivity);
                bookTitle.clearFocus();
                et_book_author.clearFocus();
                break;
            case R.id.searchCancelBtn:
                clearBookSearch(true);
                break;
            case R.id.searchAuthorCancelBtn:
                clearBookSearch(false);
                break;
            case R.id.findBookBtn:
                searchBookAction();
                break;

            case R.id.enterCourseInfoBtn:
                // Both fields are cleared before the course-info search screen replaces this one,
                // so returning from it starts with an empty form.
                clearBookSearch(true);
                clearBookSearch(false);
                buyABookActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_buyBook, searchByCourseInfoFragment).addToBackStack(null).commit();
                break;
        }
    }

    /**
     * Needs at least one non-empty field. Example: title "1234567890" is all digits and 10 long,
     * so it is sent as an ISBN-10 lookup. "the  hobbit" goes to a title text search.
     */
    public void searchBookAction() {
        if (TextUtils.isEmpty(bookTitle.getText().toString()) && TextUtils.isEmpty(et_book_author.getText().toString())) {
            Utilities.showtoast("Please enter book details.", buyABookActivity);
        } else {
            // A fresh service is built for each search, again with this fragment as callback.
            accountServices = new AccountServiceImpl(getContext(), (AccountServiceImpl.BookIsbnSearchCallback) this);
            String finalSearchUrl = null;
            // Only the title field can hold an ISBN; an author-only search always takes the text
            // path.
            if (!TextUtils.isEmpty(bookTitle.getText().toString()))
                checkIfIsbnOrTitle(bookTitle.getText().toString());
            else
                isSearchISBN = false;
            if (isSearchISBN && searchText != null && !searchText.equals("")) {
                // Three-way value: length 10 gives true, 13 gives false, and any other length
                // gives null, which shows the toast.
                Boolean isIsbn10 = searchText.length() == 10 ? true : (searchText.length() == 13 ? false : null);
                if (isIsbn10 != null) {
                    accountServices.searchAmazonApiIsbn(searchText, isIsbn10);
                    // The dialog opens after the request starts and is closed by the response
                    // handler.
                    Utilities.openProgressBar(progressDialog, buyABookActivity);
                } else
                    Utilities.showtoast("Please enter a valid 10 or 13 digit ISBN number", buyABookActivity);

            } else {
                // Priority order: both fields give a titleAuthorSearch, a title alone gives
                // titleSearch and an author alone gives authorSearch. The check at the top
                // guarantees one of them matches, so finalSearchUrl is set. The raw field text is
                // passed, not searchText.
                if (!TextUtils.isEmpty(bookTitle.getText().toString()) && !TextUtils.isEmpty(et_book_author.getText().toString())) {
                    finalSearchUrl = ItemLookupSample.getFinalSearchUrl(bookTitle.getText().toString(), "titleAuthorSearch", et_book_author.getText().toString(), 1);
                } else if (!TextUtils.isEmpty(bookTitle.getText().toString())) {
                    finalSearchUrl = ItemLookupSample.getFinalSearchUrl(bookTitle.getText().toString(), "titleSearch", null, 1);
                } else if (!TextUtils.isEmpty(et_book_author.getText().toString())) {
                    finalSearchUrl = ItemLookupSample.getFinalSearchUrl(et_book_author.getText().toString(), "authorSearch", null, 1);
                }

                accountServices.searchAmazonApiList(finalSearchUrl);
                Utilities.openProgressBar(progressDialog, buyABookActivity);
            }
        }
    }

    /**
     * true clears the title side and false clears the author side. Each side empties its field,
     * its suggestion list and its remembered value, then posts the emptied list on KavaBus.
     */
    public void clearBookSearch(Boolean isBookTitle) {
        if (isBookTitle) {
            // setText("") also fires that field's TextWatcher, which hides the clear icon and sets
            // the remembered value to "".
            bookTitle.setText("");
            bookTitle.clearListSelection();
            bookTitle.clearComposingText();
            searchedBooksList.clear();
            foundBook = "";
            bookAutoCompleteAdapter.notifyDataSetChanged();
            KavaBus.getInstance().post(searchedBooksList);
            isAuthorSearched = false;
        } else {
            et_book_author.setText("");
            et_book_author.clearListSelection();
            et_book_author.clearComposingText();
            searchedAuthorsList.clear();
            authorAutoCompleteAdapter.notifyDataSetChanged();
            isAuthorSearched = false;
            foundAutherBook = "";
            KavaBus.getInstance().post(searchedAuthorsList);
        }

        // Disables the find button only when both fields are now empty; clearing one side while
        // the other still has text leaves it enabled.
        if (TextUtils.isEmpty(bookTitle.getText().toString()) && TextUtils.isEmpty(et_book_author.getText().toString())) {
            findBookBtn.setEnabled(false);
            findBookBtn.setClickable(false);
            findBookBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
        }
    }

    //Soft enter button handling either for ISBN or book Title
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A hardware enter key event, or the DONE or SEARCH IME action, all start a search.
        if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
            // When one press delivers both a key event and an IME action, only the first one
            // searches; the flag stays set until the text changes.
            if (!searchCalled) {
                searchBookAction();
            }
            searchCalled = true;
        }
        // Returning false leaves the event unconsumed, so the view's default editor-action
        // handling still runs.
        return false;
    }

    private void checkIfIsbnOrTitle(String search_string) {
        // Only an all-digit string of length 10 or 13 counts as an ISBN, so "978-1234567890" is
        // treated as a title.
        if (search_string.matches("[0-9]+") && (search_string.length() == 10 || search_string.length() == 13)) {
            isSearchISBN = true;
            inputisbn = true;
            // An all-digit string cannot contain whitespace, so this replace leaves it as is.
            searchText = search_string.replaceAll("\\s+", "");
        } else {
            isSearchISBN = false;
            // Collapses each run of whitespace into one space, so "the  great\tbook" becomes "the
            // great book".
            searchText = search_string.replaceAll("\\s+", " ");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters once and resets the flag, so a second destroy call does nothing.
        if (isRegister) {
            KavaBus.getInstance().unregister(this);
            isRegister = false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Keeps the menu reference and inflates through the activity's inflater instead of the one
        // passed in.
        this.menu = menu;
        getActivity().getMenuInflater().inflate(R.menu.activity_home_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                    // When the "fromMyActivity" preference is set, "setMyActivity" is written
                    // before handing the back action to the activity.
                    if (sharedPreferences.getBoolean("fromMyActivity", false)) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("setMyActivity", true);
                        editor.apply();
                    }
                    buyABookActivity.backClick();
                    break;
            }

        }
        // Returns true for every item, including null, so all menu selections are marked handled
        // here.
        return true;
    }

    /**
     * Shows each SearchedBooks by its book name. getCount and getItem read resultList, the list
     * the caller passed in, rather than ArrayAdapter's own storage.
     */
    public class BookAutoCompleteAdapter extends ArrayAdapter<SearchedBooks> {
        private static final int MAX_RESULTS = 10;
        private Context mContext;
        private List<SearchedBooks> resultList = new ArrayList<SearchedBooks>();

        public BookAutoCompleteAdapter(Context context, int textViewResourceId, List<SearchedBooks> resultList) {
            super(context, textViewResourceId);
            mContext = context;
            this.resultList = resultList;
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public SearchedBooks getItem(int position) {
            return resultList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one and otherwise inflates the platform
            // one-line dropdown layout.
            TextView tv = (TextView) convertView;
            if (convertView == null) {
                tv = (TextView) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            tv.setText(getItem(position).getBookName());
            return tv;
        }

        /**
         * Replaces the contents of the held list in place and redraws.
         */
        public void refresh(List<SearchedBooks> resultList) {
            this.resultList.clear();
            this.resultList.addAll(resultList);
            notifyDataSetChanged();
        }

    }

    /**
     * One adapter class serves both fields. isAuthor chooses which list getCount, getItem and
     * getView read, so the other list may be null.
     */
    public class AuthorAutoCompleteAdapter extends ArrayAdapter<String> {
        private static final int MAX_RESULTS = 10;
        private Context mContext;
        private List<String> resultAuthorList = new ArrayList<String>();
        private List<String> resultBookList = new ArrayList<String>();
        private Boolean isAuthor = false;

        /**
         * Keeps references to the given lists instead of copying them, so the refresh methods
         * change the caller's lists.
         */
        public AuthorAutoCompleteAdapter(Context context, int textViewResourceId, List<String> resultAList, List<String> resultBList, Boolean isAuthorQuery) {
            super(context, textViewResourceId);
            mContext = context;
            this.resultAuthorList = resultAList;
            this.resultBookList = resultBList;
            this.isAuthor = isAuthorQuery;
        }

        @Override
        public int getCount() {
            if (isAuthor) {
                return resultAuthorList.size();
            } else {
                return resultBookList.size();
            }

        }

        @Override
        public String getItem(int position) {
            if (isAuthor) {
                return resultAuthorList.get(position);
            } else {
                return resultBookList.get(position);
            }

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = (TextView) convertView;
            if (convertView == null) {
                tv = (TextView) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
            }
            tv.setText(getItem(position));
            return tv;
        }

        /**
         * Refills the author list in place, then notifies the fragment's authorAutoCompleteAdapter
         * field, which is this same object for the author adapter built in initView.
         */
        public void refreshAuthor(List<String> resultList) {
            this.resultAuthorList.clear();
            this.resultAuthorList.addAll(resultList);
            authorAutoCompleteAdapter.notifyDataSetChanged();
        }

        /**
         * Refills the book list in place, then notifies the fragment's bookAutoCompleteAdapter
         * field, which is this same object for the title adapter built in initView.
         */
        public void refreshBook(List<String> resultList) {
            this.resultBookList.clear();
            this.resultBookList.addAll(resultList);
            bookAutoCompleteAdapter.notifyDataSetChanged();
        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the Uri it receives.
         */
        void onFragmentInteraction(Uri uri);
    }
}
