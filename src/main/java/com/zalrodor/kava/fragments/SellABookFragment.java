/*
 * Lets a seller find a book to list by typing a title or ISBN, an author, or by scanning a
 * barcode, then opens a confirm screen for one match or a list screen for several. Two text
 * watchers keep foundBook and foundAutherBook in step with the two fields and enable the search
 * button when either has text. searchBookAction chooses an ISBN lookup or a title/author query and
 * hands it to AccountServiceImpl, which reports back through response(int). response reads
 * Constants.bookSearchString, builds suggestion lists and posts them on KavaBus. The bus delivers
 * them to getSearchedAuthorsAndTitle, which picks the title or author adapter from
 * isAuthorSearched.
 */
package com.zalrodor.kava.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.QRCodeScanActivity;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.models.SearchedBooks;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.ItemLookupSample;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements the click, ISBN-search callback and editor-action interfaces, so one instance handles
 * every button, each service result and keyboard submits from both fields.
 */
public class SellABookFragment extends Fragment implements
        View.OnClickListener,AccountServiceImpl.BookIsbnSearchCallback,TextView.OnEditorActionListener {

    /**
     * Bundle keys used by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
 /**
  * Name of the private preferences file opened in init; it holds scan results and the navigation
  * flags read in onOptionsItemSelected.
  */
 public static final  String MY_PREFERENCES = "MyPrefs" ;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private LinearLayout scanBarcodeBtnLayout;
    private Button scanBarcodeBtn;
    private Button searchBookBtn;
    private ProgressBar spinner;
    private Boolean isListReady = false;
    SellABookActivity sellABookActivity;
    AutoCompleteTextView titleOrIsbnEdit,authorEdit;
    ImageView searchTextCancelBtn,searchAuthorCancelBtn;
    ProgressDialog progressDialog;
    AccountServices accountServices;
    private Context context;
    SearchedBooks searchedTitleBook;
    InputMethodManager inputManager;
    ConfirmBookFragment confirmBookFragment;
    BookSearchListFragment bookSearchListFragment;
    DatabaseManager databaseManager;
    private AuthorAutoCompleteAdapter bookAutoCompleteAdapter = null;
    private AuthorAutoCompleteAdapter authorAutoCompleteAdapter = null;
  /**
   * Set only after init registers with the bus, so onDestroy unregisters once and only when a
   * registration happened.
   */
  private boolean isRegister=false;
    /**
     * Title names shown as suggestions; rebuilt in the response branch for code 403 and posted on
     * the bus.
     */
    private ArrayList<String> searchedBooksList = new ArrayList<>();
    /**
     * Author names shown as suggestions; rebuilt and de-duplicated in the response branch for code
     * 405.
     */
    private ArrayList<String> searchedAuthorsList = new ArrayList<>();
    /**
     * Parsed results for the code 401 branch; passed whole to the list screen or as a single item
     * to the confirm screen.
     */
    private ArrayList<SearchedBooks> searchedBooksFinal = new ArrayList<>();
    /**
     * Chooses which adapter receives the next bus post, so it must be set before each post.
     */
    Boolean isAuthorSearched = false;
    /**
     * Both written by checkIfIsbnOrTitle and read right afterwards in searchBookAction.
     */
    private boolean isSearchISBN;
    private String searchQuery;
    /**
     * Mirror the field text and are set by the watchers, by suggestion clicks and reset to "" by
     * clearBookSearch; searchBookAction's empty-input guard tests these rather than the fields.
     */
    String foundBook = null;
    String foundAutherBook= null;
    private ArrayList<SearchedBooks> searchedTitleBooks = new ArrayList<>();
    private SharedPreferences sharedPreferences = null;
    Menu menu;

    /**
     * Stops a repeated keyboard submit from starting a second search; any text change clears it so
     * the next submit searches again.
     */
    Boolean searchCalled = false;

    /**
     * Both strings travel in the argument bundle and end up in mParam1 and mParam2 during
     * onCreate.
     */
    public static SellABookFragment newInstance(String param1, String param2) {
        SellABookFragment fragment = new SellABookFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SellABookFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // init casts getActivity() to SellABookActivity, so a different host fails with
        // ClassCastException. It runs in onCreate, before onCreateView, so sellABookActivity and
        // the adapters' context exist when initView needs them.
        init();
    }
    void init() {

        // While registered, every ArrayList<String> posted on this bus reaches
        // getSearchedAuthorsAndTitle, including the posts this fragment makes itself.
        KavaBus.getInstance().register(this);
        isRegister=true;
        sellABookActivity = (SellABookActivity)getActivity();
        confirmBookFragment = new ConfirmBookFragment();
        inputManager = (InputMethodManager)
                sellABookActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        bookSearchListFragment = new BookSearchListFragment();
        // Passing this as the callback is what routes search results into response(int).
        accountServices = new AccountServiceImpl(getContext(), this);
        sharedPreferences = getActivity().getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        databaseManager = new DatabaseManager(getActivity());
        // Without this flag onCreateOptionsMenu and onOptionsItemSelected would not be called for
        // this fragment.
        setHasOptionsMenu(true);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_sell_abook,container,false);
        LinearLayout roolLayout = (LinearLayout) view.findViewById(R.id.root_layout_sell_book_frag);
        // A tap on the background reaches onClick, which hides the soft keyboard.
        roolLayout.setOnClickListener(this);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        // Sets up-navigation and the title on every resume, including when this screen returns
        // from the back stack after the confirm or list screen replaced it.
        sellABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sellABookActivity.getSupportActionBar().setHomeButtonEnabled(true);
        sellABookActivity.getSupportActionBar().setTitle("Sell a Book");
        super.onResume();
    }

    private void initView(View view)
    {
        scanBarcodeBtnLayout= (LinearLayout) view.findViewById(R.id.scanBarcodeBtnLayout);
        searchBookBtn = (Button) view.findViewById(R.id.searchBookBtn);
        titleOrIsbnEdit = (AutoCompleteTextView) view.findViewById(R.id.titleOrIsbnEdit);
        searchBookBtn.setOnClickListener(this);
        scanBarcodeBtnLayout.setOnClickListener(this);
        spinner = (ProgressBar)view.findViewById(R.id.progressBar1);
        authorEdit = (AutoCompleteTextView) view.findViewById(R.id.sell_et_book_author);
        searchTextCancelBtn = (ImageView) view.findViewById(R.id.sellSearchTitleCancelBtn);
        searchAuthorCancelBtn = (ImageView) view.findViewById(R.id.sellSearchAuthorCancelBtn);
        searchAuthorCancelBtn.setOnClickListener(this);
        searchTextCancelBtn.setOnClickListener(this);
        // AutoCompleteTextView treats thresholds of 0 or less as 1, so suggestions appear from the
        // first typed character.
        authorEdit.setThreshold(0);
        titleOrIsbnEdit.setThreshold(0);
        progressDialog = new ProgressDialog(getContext());
        // Title adapter: a null author list and isAuthor false make it read only resultBookList.
        bookAutoCompleteAdapter = new AuthorAutoCompleteAdapter(sellABookActivity,0
                ,null,new ArrayList<String>(),false);
        titleOrIsbnEdit.setAdapter(bookAutoCompleteAdapter);
        bookAutoCompleteAdapter.setNotifyOnChange(true);

        // Author adapter is the mirror case: isAuthor true, so only resultAuthorList is read and
        // the null book list is never touched.
        authorAutoCompleteAdapter = new AuthorAutoCompleteAdapter(sellABookActivity,1
                ,new ArrayList<String>(),null,true);
        authorEdit.setAdapter(authorAutoCompleteAdapter);
        authorAutoCompleteAdapter.setNotifyOnChange(true);






      // A recreated view (after a back-stack pop) restores its state here: the button starts
      // enabled when either field has text or either remembered value is non-null, otherwise it
      // starts disabled with both cancel icons hidden.
      if(!titleOrIsbnEdit.getText().toString().equals("")&&!TextUtils.isEmpty(titleOrIsbnEdit.getText().toString())||foundBook!=null||
              !authorEdit.getText().toString().equals("")&&!TextUtils.isEmpty(authorEdit.getText().toString())||foundAutherBook!=null)
          {
      if(TextUtils.isEmpty(titleOrIsbnEdit.getText().toString()))
      {
          searchTextCancelBtn.setVisibility(View.GONE);
      }
      else
      {
          searchTextCancelBtn.setVisibility(View.VISIBLE);
      }
          if(TextUtils.isEmpty(authorEdit.getText().toString())) {
              searchAuthorCancelBtn.setVisibility(View.GONE);
          }
          else
          {
              searchAuthorCancelBtn.setVisibility(View.VISIBLE);
          }


          searchBookBtn.setEnabled(true);
          searchBookBtn.setClickable(true);
          searchBookBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));
      }
        else
      {
          searchTextCancelBtn.setVisibility(View.GONE);
          searchAuthorCancelBtn.setVisibility(View.GONE);

        searchBookBtn.setEnabled(false);
        searchBookBtn.setClickable(false);
        searchBookBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
      }

        titleOrIsbnEdit.setOnEditorActionListener(this);

        titleOrIsbnEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                searchCalled = false;
                // Copying the text first makes foundBook and the field agree, so the check below
                // disables the button only when both fields are empty.
                foundBook = titleOrIsbnEdit.getText().toString();

                if(TextUtils.isEmpty(foundBook))
                {
                    searchTextCancelBtn.setVisibility(View.GONE);
                }
                else
                {
                    searchTextCancelBtn.setVisibility(View.VISIBLE);
                }

                if((TextUtils.isEmpty(titleOrIsbnEdit.getText().toString())&&TextUtils.isEmpty(foundBook))
                        &&(TextUtils.isEmpty(authorEdit.getText().toString())&&TextUtils.isEmpty(foundAutherBook)))
                {
                    searchBookBtn.setEnabled(false);
                    searchBookBtn.setClickable(false);
                    searchBookBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
                }
                else
                {
                    searchBookBtn.setEnabled(true);
                    searchBookBtn.setClickable(true);
                    searchBookBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps focus in the title field after programmatic changes such as a suggestion
                // click or a clear.
                titleOrIsbnEdit.requestFocus();
            }
        });


        authorEdit.setOnClickListener(this);

        authorEdit.setOnEditorActionListener(this);

        authorEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                searchCalled = false;

                // Same pattern as the title watcher: the author value is copied before the button
                // state is worked out from both fields.
                foundAutherBook = authorEdit.getText().toString();

                if(TextUtils.isEmpty(foundAutherBook))
                {
                    searchAuthorCancelBtn.setVisibility(View.GONE);
                }
                else
                {
                    searchAuthorCancelBtn.setVisibility(View.VISIBLE);
                }


                if((TextUtils.isEmpty(titleOrIsbnEdit.getText().toString())&&TextUtils.isEmpty(foundBook))
                        &&(TextUtils.isEmpty(authorEdit.getText().toString())&&TextUtils.isEmpty(foundAutherBook)))
                {
                    searchBookBtn.setEnabled(false);
                    searchBookBtn.setClickable(false);
                    searchBookBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
                }

                else
                {
                    searchBookBtn.setEnabled(true);
                    searchBookBtn.setClickable(true);
                    searchBookBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                authorEdit.requestFocus();
            }
        });



        // A chosen suggestion fills the field; setText also fires the watcher, which sets
        // foundBook again and clears searchCalled.
        titleOrIsbnEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id)
            {

                searchBookBtn.setEnabled(true);
                searchBookBtn.setClickable(true);
                searchBookBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));

                foundBook = (String) adapterView.getItemAtPosition(position);
                titleOrIsbnEdit.setText(foundBook);

                // Matches by name over the last title results; if several books share a name the
                // last one wins, and with no match searchedTitleBook keeps its previous value.
                for (SearchedBooks s : searchedTitleBooks) {
                    if (s.getBookName().equals(foundBook)) {
                        searchedTitleBook = s;

                    }

                }

                // Clears only the name list; the adapter copied the names in refreshBook, so the
                // open dropdown is unaffected until the next refresh.
                searchedBooksList.clear();


            }
        });
        authorEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id)
            {

                searchBookBtn.setEnabled(true);
                searchBookBtn.setClickable(true);
                searchBookBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));

                // setText on the next line fires the author watcher, which stores the same value
                // into foundAutherBook.
                foundAutherBook = (String) adapterView.getItemAtPosition(position);
                authorEdit.setText(foundAutherBook);
                searchedAuthorsList.clear();

            }
        });

    }

    /**
     * Forwards to the host only while attached; onDetach sets the listener to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

        // Covers a hardware or soft Enter key event as well as the keyboard's Done and Search
        // actions.
        if ((event != null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER)||
                actionId==EditorInfo.IME_ACTION_DONE|| actionId== EditorInfo.IME_ACTION_SEARCH) {

            // Enter can arrive as more than one event; only the first one after a text change
            // starts a search.
            if (searchCalled == false)
                searchBookAction();
            searchCalled = true;
        }
        // Returning false leaves the event unconsumed, so the framework's default editor handling
        // still runs.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        InputMethodManager  inputManager = (InputMethodManager)
                sellABookActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for both fields so it does not stay open over the next screen.
        inputManager.hideSoftInputFromWindow(titleOrIsbnEdit.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(authorEdit.getWindowToken(), 0);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // A host that does not implement the interface fails fast with a RuntimeException at
        // attach time.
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

        // Dispatches on view id; each listener set in onCreateView and initView arrives here.
        switch (v.getId()) {
            case R.id.zxing_back_button:
                getActivity().onBackPressed();
                break;
            case R.id.root_layout_sell_book_frag:
                Utilities.hideKeyboard(sellABookActivity);
                break;
            case R.id.scanBarcodeBtnLayout:

                // Request code 14 links this check to case 14 of onRequestPermissionsResult, which
                // starts the same scan intent once the user grants.
                if((Utilities.checkVersionPermission(sellABookActivity,14
                        ,false,false,true))) {

                    Intent intent = new Intent(getActivity(), QRCodeScanActivity.class);
                    Bundle extras = new Bundle();
                    extras.putBoolean("isBarcodeScan", true);
                    intent.putExtras(extras);
                    // Started through the activity, so the scan result is delivered to the
                    // activity's onActivityResult rather than this fragment's.
                    getActivity().startActivityForResult(intent, 5000);

                }
                else{
                    Utilities.showtoast("Please allow access to camera and storage for using scanning feature",sellABookActivity);
                }

                break;


            case R.id.sellSearchTitleCancelBtn:

                clearBookSearch(true);
                break;

            case R.id.sellSearchAuthorCancelBtn:

                clearBookSearch(false);
                break;

            case R.id.searchBookBtn:

                searchBookAction();

                break;
        }
    }

    /**
     * Guarded by foundBook and foundAutherBook: with both null or empty it only shows a toast,
     * otherwise it sends exactly one request and opens the progress dialog.
     */
    public void searchBookAction()
    {
        if(TextUtils.isEmpty(foundBook)&&(TextUtils.isEmpty(foundAutherBook)))
            Utilities.showtoast("Please enter book details.",sellABookActivity);
        else
        {
            // A new service is built for each search, always with this fragment as its callback.
            accountServices = new AccountServiceImpl(getContext(), this);

            String q = null;

            // With an empty title field, isSearchISBN is forced false so the author-only path is
            // taken and any stale searchQuery is ignored.
            if (!(TextUtils.isEmpty(titleOrIsbnEdit.getText().toString())))
                checkIfIsbnOrTitle(titleOrIsbnEdit.getText().toString());
            else
                isSearchISBN = false;




            if(isSearchISBN&&(searchQuery==null||searchQuery.equals(""))==false)
            {
                Boolean isIsbn10 = null;
                // Length picks the ISBN form: "0306406152" (10 digits) gives isIsbn10 true;
                // "9780306406157" (13 digits) gives false.
                if(searchQuery.length()==10)
                    isIsbn10 = true;
                else if(searchQuery.length()==13)
                    isIsbn10 = false;

                if (isIsbn10 != null) {
                    accountServices.searchAmazonApiIsbn(searchQuery, isIsbn10);
                    // The dialog is dismissed on the UI thread in the 401 and 407 branches of
                    // response.
                    Utilities.openProgressBar(progressDialog ,sellABookActivity);
                }
                else
                {
                    Utilities.showtoast("Please enter a valid 10 or 13 digit ISBN number", sellABookActivity);
                }
            }
            else {

                // The query is built from the raw field text, page 1: both fields give
                // "titleAuthorSearch", title only gives "titleSearch", author only gives
                // "authorSearch".
                if((!TextUtils.isEmpty(titleOrIsbnEdit.getText().toString()))&&
                        (!TextUtils.isEmpty(authorEdit.getText().toString()))) {


                    q = ItemLookupSample.
                            getFinalSearchUrl(titleOrIsbnEdit.getText().toString(), "titleAuthorSearch",
                                    authorEdit.getText().toString(),1);



                }
                else if(!TextUtils.isEmpty(titleOrIsbnEdit.getText().toString()))
                {
                    q = ItemLookupSample.
                            getFinalSearchUrl(titleOrIsbnEdit.getText().toString(), "titleSearch",null,1);


                }
                else if(!TextUtils.isEmpty(authorEdit.getText().toString()))
                {
                    q = ItemLookupSample.
                            getFinalSearchUrl(authorEdit.getText().toString(), "authorSearch",null,1);


                }


                accountServices.searchAmazonApiList(q);
                Utilities.openProgressBar(progressDialog ,sellABookActivity);



            }
        }


    }

    //Clear the title or author search text
    public void clearBookSearch(Boolean isBookTitle) {

        // Title branch: clears the field, its suggestions and foundBook, then posts the empty list
        // with isAuthorSearched false so the subscriber empties the title adapter.
        if(isBookTitle) {
            titleOrIsbnEdit.setText("");
            titleOrIsbnEdit.clearListSelection();
            titleOrIsbnEdit.clearComposingText();

            searchedBooksList.clear();
            foundBook = "";
            bookAutoCompleteAdapter.notifyDataSetChanged();

            isAuthorSearched = false;
            // The flag above is set first because the bus hands the post to subscribers during
            // this call.
            KavaBus.getInstance().
                    post(searchedBooksList);

        }
        else
        {
            authorEdit.setText("");
            authorEdit.clearListSelection();
            authorEdit.clearComposingText();
            searchedAuthorsList.clear();
            foundAutherBook = "";
            authorAutoCompleteAdapter.notifyDataSetChanged();
            // Set to true before posting so the empty author list reaches the author adapter and
            // not the title one.
            isAuthorSearched = true;

            KavaBus.getInstance().
                    post(searchedAuthorsList);

        }

        // Disables search only when both fields are empty; otherwise the button keeps the state
        // the watchers gave it.
        if(TextUtils.isEmpty(titleOrIsbnEdit.getText().toString())&&TextUtils.isEmpty(authorEdit.getText().toString()))
        {
            searchBookBtn.setEnabled(false);
            searchBookBtn.setClickable(false);
            searchBookBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
        }

    }

    private void checkIfIsbnOrTitle(String search) {

        // Digits only, at length 10 or 13, counts as an ISBN. "9780306406157" becomes an ISBN;
        // "978 0306406157" has a space, so it is treated as a title with its whitespace runs
        // collapsed to single spaces; "030640615X" fails the digit test and is also a title.
        if (search.matches("[0-9]+") && (search.length() == 10 || search.length() == 13)) {
            isSearchISBN = true;
            searchQuery = search.replaceAll("\\s+", "");


        } else {
            isSearchISBN = false;
            searchQuery = search.replaceAll("\\s+", " ");

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Only the first grant result is checked; an empty result array means the request was
        // cancelled and is handled as a denial.
        switch (requestCode) {
            case 14: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(getActivity(),QRCodeScanActivity.class);
                    Bundle extras = new Bundle();
                    extras.putBoolean("isBarcodeScan", true);
                    intent.putExtras(extras);
                    getActivity().startActivityForResult(intent,5000);

                } else {
                    // permission denied
                    AlertDialog alertDialog = Utilities.buildDialog(getActivity()
                            ,"Please allow access to camera and storage for using scanning feature").create();
                    alertDialog.show();
                }
            }

            break;

            // Code 15 only reports a denial with a dialog; a grant needs no further action here.
            case 15:{

                // If request is cancelled, the result arrays are empty.
                if (!(grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    AlertDialog alertDialog = Utilities.buildDialog(getActivity()
                            ,"Please allow access to camera to scan the barcode").create();
                    alertDialog.show();

                }
            }
        }
    }

    /**
     * Receives every ArrayList<String> posted on the bus and refreshes one adapter; the null
     * checks skip posts that arrive before initView has built the adapters.
     */
    @Subscribe
    public void getSearchedAuthorsAndTitle
            (ArrayList<String> searchedAuthorList) {



        if (isAuthorSearched!=null &&isAuthorSearched) {
            if (authorAutoCompleteAdapter != null)
                authorAutoCompleteAdapter.refreshAuthor(searchedAuthorList);
        } else {
            if (bookAutoCompleteAdapter != null)
                bookAutoCompleteAdapter.refreshBook(searchedAuthorList);
        }
    }
    @Override
    public void onDestroy() {

        super.onDestroy();
        // Unregistering stops bus deliveries to a destroyed fragment whose views and adapters may
        // no longer be valid.
        if (isRegister) {
            KavaBus.getInstance().unregister(this);
            isRegister = false;
        }
    }



    /**
     * Pops the top entry of this fragment's manager's back stack.
     */
    public void backPressed()
    {
        getFragmentManager().popBackStack();
    }
    @Override
    public void response(int responseCode) {
        // The raw result comes from the shared static Constants.bookSearchString; when it is
        // non-null it is queued under "barcodeScanResults" and written by the single apply at the
        // end.
        String searchContent = Constants.bookSearchString;
        Bundle scanBundle = new Bundle();
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        if (searchContent != null) {
            editor.putString("barcodeScanResults", searchContent);
        }
        // Code 403: titles are parsed into searchedTitleBooks, their names become the title
        // suggestions, and the post with isAuthorSearched false refreshes the title dropdown.
        if (responseCode == 403) {
            searchedBooksList.clear();
            searchedTitleBooks.clear();
            searchedTitleBooks.addAll(Utilities.getSearchedBookByDirectTitlesList(searchContent));
            if (searchedTitleBooks.size() > 0) {
                for (SearchedBooks s : searchedTitleBooks) {

                    searchedBooksList.add(s.getBookName());

                }

            }
            isAuthorSearched = false;
            KavaBus.getInstance().
                    post(searchedBooksList);



        } else if (responseCode == 404) {

            // Code 404 clears the local lists without posting, so the adapters keep showing their
            // previous suggestions.
            searchedBooksList.clear();
            searchedAuthorsList.clear();
            searchedTitleBooks.clear();

        }else if(responseCode == 405){
            searchedAuthorsList.clear();
            ArrayList <SearchedBooks> searchedList = new ArrayList<>();

            searchedList.addAll(Utilities.getSearchedBookByDirectTitlesList(searchContent));

            if (searchedList.size() > 0) {
                for (SearchedBooks s : searchedList) {

                    searchedAuthorsList.add(s.getBookAuthor());

                }

            }
            // Removes duplicate authors through a HashSet; for [A, B, A] two names remain, in no
            // fixed order.
            Set<String> hs = new HashSet<>();
            hs.addAll(searchedAuthorsList);
            searchedAuthorsList.clear();
            searchedAuthorsList.addAll(hs);
            isAuthorSearched = true;
            KavaBus.getInstance().
                    post(searchedAuthorsList);

        }else if(responseCode == 401) {


            // Code 401: exactly one parsed result opens the confirm screen; any other count,
            // including zero, opens the list screen.
            searchedBooksFinal.clear();
            searchedBooksFinal.addAll(Utilities.getSearchedBookByAmazonTitlesList(searchContent));

            if(searchedBooksFinal.size()==1)
            {
                SearchedBooks s =
                        searchedBooksFinal.get(0);
                scanBundle.putParcelable("searchedBooksList",s);
                // The raw result is also queued under "searchedBooksList" and saved by the apply
                // at the end of the method.
                editor.putString("searchedBooksList",searchContent);
                scanBundle.putBoolean("isScanEmpty",false);
                // Reuses the one ConfirmBookFragment instance created in init rather than building
                // a new one.
                confirmBookFragment.setArguments(scanBundle);

                // runOnUiThread runs the dismiss at once when already on the UI thread, otherwise
                // it is posted to it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressDialog.dismiss();

                    }
                });
                // commitAllowingStateLoss does not throw if the activity has already saved its
                // state, matching the list branch below.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_sellBook, confirmBookFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();

            }
            else {
                // A fresh list fragment is built for each result, separate from the field of the
                // same name.
                BookSearchListFragment bookSearchListFragment
                        = new BookSearchListFragment();

                scanBundle.putParcelableArrayList("searchedBooksList", searchedBooksFinal);
                // The remembered title and author text go along with the results to the list
                // screen.
                scanBundle.putString("authorText",foundAutherBook);
                scanBundle.putString("titleText",foundBook);
                scanBundle.putBoolean("isBuyingFrag",false);
                bookSearchListFragment.setArguments(scanBundle);
                sellABookActivity.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_sellBook,bookSearchListFragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();



                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        progressDialog.dismiss();

                    }
                });

            }
        }

        else if(responseCode == 407) {

            // Code 407: dismisses the progress dialog and shows a no-match alert; any exception
            // from either call is printed rather than thrown.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    try {
                        progressDialog.dismiss();
                        Utilities.showAlertDialog("No matches found, try revising your search",context);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        // One apply saves every value queued above, whichever branch ran.
        editor.apply();


    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu=menu;
        // Inflates the menu through the activity's inflater and keeps a reference to it in the
        // menu field.
        getActivity().getMenuInflater().inflate(R.menu.activity_home_menu,menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null){
            int id = item.getItemId();
            switch(id) {
                case android.R.id.home:
                    // When the "fromMyActivity" flag is set, "setMyActivity" is stored as true
                    // before the activity handles the back navigation.
                    if (sharedPreferences.getBoolean("fromMyActivity", false)) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putBoolean("setMyActivity", true);
                        editor.apply();
                    }
                    sellABookActivity.backClick();
                    break;
            }

        }

        // Returns true for every item, so each selection counts as handled by this fragment.
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        // The support Fragment's onAttach(Context) calls this overload when the host is an
        // activity, so context is assigned here and again by that method.
        super.onAttach(activity);
        context = activity;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * One adapter class serves both fields: isAuthor chooses the backing list and the other list
     * is null. getCount and getItem read that list, not the base ArrayAdapter's storage.
     */
    public class AuthorAutoCompleteAdapter extends ArrayAdapter<String> {
        // Used for the Autocomplete
        private List<String> resultAuthorList = new ArrayList<>();
        private List<String> resultBookList = new ArrayList<>();
        private static final int MAX_RESULTS = 10;
        private Context mContext;
        private Boolean isAuthor = false;
        public AuthorAutoCompleteAdapter(Context context, int resource,
                                         List<String> resultAList,List<String> resultBList, Boolean isAuthorQuery)
        {
            super(context, resource);
            mContext = context;
            resultAuthorList = resultAList;
            resultBookList = resultBList;
            isAuthor = isAuthorQuery;
        }

        @Override
        public int getCount() {
            // Counts only the list chosen by isAuthor; the other one is null in both instances
            // built in initView.
            return isAuthor?resultAuthorList.size():resultBookList.size();
        }

        @Override
        public String getItem(int index) {
            return isAuthor?resultAuthorList.get(index):resultBookList.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent)
        {
            // Reuses a recycled row as a TextView and inflates the platform one-line dropdown row
            // only when none is passed in.
            TextView tv = (TextView) convertView;
            if (convertView == null) {
                tv = (TextView) ((LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(android.R.layout.simple_dropdown_item_1line, parent,
                                false);
            }
            tv.setText(getItem(position));
            return tv;
        }

        /**
         * Copies the names into the adapter's own list, so later clears of the posted list do not
         * empty the dropdown.
         */
        public void refreshAuthor(List<String> resultList) {
            resultAuthorList.clear();
            resultAuthorList.addAll(resultList);
            authorAutoCompleteAdapter.notifyDataSetChanged();
        }
        /**
         * Same copy for titles; the notify call refreshes the title field's dropdown.
         */
        public void refreshBook(List<String> resultList) {
            resultBookList.clear();
            resultBookList.addAll(resultList);
            bookAutoCompleteAdapter.notifyDataSetChanged();
        }
    }
}
