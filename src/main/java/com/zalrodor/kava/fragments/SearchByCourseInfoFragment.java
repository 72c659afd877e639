/*
 * Runs a three-step course lookup where the user picks a course prefix, then a course number, then
 * a professor, and is shown the books required for that course. Each choice sends a request
 * through AccountServiceImpl and resets the later steps. Results come back through response(int):
 * the code picks a branch, which reads the payload from a static field in Constants, parses it and
 * loads the matching adapter on the UI thread. The number and professor spinners stay disabled
 * until the step before them is chosen. The selected prefix, number and professor, plus
 * universityPrefix, are kept in fields so later requests can reuse them. Choosing a listed book
 * and pressing the find button starts an ISBN search, and a non-empty result opens
 * BookSearchListFragment in the activity's container.
 */
package com.zalrodor.kava.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.BuyABookActivity;
import com.zalrodor.kava.adapters.RequiredBooksAdapter;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.models.RequiredBooks;
import com.zalrodor.kava.models.SearchedBooks;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.DividerItemDecoration;
import com.zalrodor.kava.utils.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchByCourseInfoFragment extends Fragment implements AccountServiceImpl.SignUpCallback,AccountServiceImpl.BookIsbnSearchCallback, AccountServiceImpl.GetBookOnSaleByIsbnCallback,View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Name of the private SharedPreferences file that init() opens.
     */
    public static final String MY_PREFERENCES = "MyPrefs" ;
    private String mParam1;
    private String mParam2;

    private Spinner coursePrefixSpinner,courseNumberSpinner,courseProfessorSpinner;
    RelativeLayout coursePrefixSpinnerLayout, courseNumberSpinnerLayout, courseProfessorSpinnerLayout;
    ArrayAdapter<String> coursePrefixAdapter, courseNumberAdapter, courseProfessorAdapter;
    Button findBookBtn;

    private OnFragmentInteractionListener mListener;
    AccountServices accountServices;
    Menu menu;
    ProgressDialog progressDialog;
    AutoCompleteTextView coursePrefixAutoComplete, courseNumberAutoComplete, courseProfessorAutoComplete;
    /**
     * In init() all three callback fields are set to this fragment. Course requests are sent with
     * signUpCallback and the ISBN search with bookIsbnSearchCallback, so both sets of results
     * arrive in response(int).
     */
    AccountServiceImpl.SignUpCallback signUpCallback;
    AccountServiceImpl.BookIsbnSearchCallback bookIsbnSearchCallback;
    AccountServiceImpl.GetBookOnSaleByIsbnCallback getBookOnSaleByIsbnCallback;
    BuyABookActivity buyABookActivity;
    PricingListFragment pricingListFragment;
    String selectedPrefix;
    /**
     * Each index field is the adapter position of the matching string, stored at the time it is
     * selected.
     */
    int selectedPrefixIndex;
    String selectedCourseNumber;
    DatabaseManager databaseManager;
    int selectedCourseNumberIndex;
    String selectedProfessor;
    int selectedProfessorIndex;

    /**
     * Stays null when the database has no top user, and is set to 0 when the user has no
     * university id. The touch listener refetches prefixes only when the value is above 0.
     */
    Integer universityPrefix = null;
    ArrayList<String> coursePrefixList = new ArrayList<>();
    ArrayList<String> courseNumList = new ArrayList<>();
    ArrayList<String> courseProffList = new ArrayList<>();

    private RecyclerView requiredBooksRecyclerView;
    private RequiredBooksAdapter requiredBooksAdapter;
    private List<RequiredBooks> requiredBooksList = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<SearchedBooks> searchedBooksFinal=new ArrayList<>();
    private SharedPreferences sharedPreferences = null;

    /**
     * The framework recreates fragments through this public no-argument constructor, so arguments
     * must be passed through newInstance and the Bundle.
     */
    public SearchByCourseInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SearchByCourseInfoFragment.
     */
    public static SearchByCourseInfoFragment newInstance(String param1, String param2) {
        SearchByCourseInfoFragment fragment = new SearchByCourseInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init() runs here rather than in onCreateView, so the warning dialog and the database
        // manager are set up before any view exists. getActivity() is already valid because
        // onAttach has run.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        init();

    }

    private void init() {
        // The cast requires the host activity to be a BuyABookActivity, or a ClassCastException is
        // thrown. The action bar, fragment manager and toasts all go through this reference.
        buyABookActivity = (BuyABookActivity) getActivity();
        signUpCallback = this;
        bookIsbnSearchCallback=this;
        getBookOnSaleByIsbnCallback=this;
        sharedPreferences = getActivity().getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        databaseManager = new DatabaseManager(getActivity());
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
        showWarningDialog();
    }

    @Override
    public void onResume() {
        // The title and Up button are set on every resume. When a later fragment on the back stack
        // is popped, this screen sets them again.
        buyABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        buyABookActivity.getSupportActionBar().setHomeButtonEnabled(true);
        buyABookActivity.getSupportActionBar().setTitle("Find Book");
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_search_by_course_info, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        courseNumberSpinnerLayout=(RelativeLayout)view.findViewById(R.id.courseNumberSpinnerLayout);
        courseProfessorSpinnerLayout=(RelativeLayout)view.findViewById(R.id.courseProfessorSpinnerLayout);
        coursePrefixSpinnerLayout=(RelativeLayout)view.findViewById(R.id.coursePrefixSpinnerLayout);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.root_view_course_info_entry_view);
        linearLayout.setOnClickListener(this);

        progressDialog = new ProgressDialog(getContext());

        // A new adapter is built each time the view is created. Returning from the back stack
        // therefore starts with an empty prefix list, which is filled again by the fetch further
        // down.
        coursePrefixAdapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_selectable_list_item);
        coursePrefixAdapter.clear();
        coursePrefixAutoComplete=(AutoCompleteTextView)view.findViewById(R.id.coursePrefixAutoComplete);

        coursePrefixAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. If no prefixes are loaded at that moment, the dialog cannot
                // be dismissed except through its button, and that button pops this fragment off
                // the back stack. Response code 6 always puts at least one entry in the adapter,
                // so this dialog shows only before that response arrives.
                int size = coursePrefixAdapter.getCount();
                if(size==0)
                {
                    final AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(getActivity());
                    dialogBuilder.setMessage(getResources().getString(R.string.courseInfoNotAvailable));
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            buyABookActivity.getSupportFragmentManager().popBackStack();
                        }
                    });
                    AlertDialog dialog = dialogBuilder.create();
                    dialog.show();
                }

            }
        });

        accountServices = new AccountServiceImpl(getContext(),signUpCallback);

        // The university comes from the top user in the local database. With no user, no prefix
        // request is made here and universityPrefix stays null.
        Users users = databaseManager.getTopUser();

        if(users!=null) {
            if (users.getUniversityId() != null) {
                universityPrefix = users.getUniversityId();}
            else
            {universityPrefix = 0;}
            // With a user whose university id is null, this request is still sent once with 0.
            accountServices.getAllCoursePrefix(universityPrefix);
            }

        coursePrefixAutoComplete.setAdapter(coursePrefixAdapter);

        coursePrefixAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a new prefix resets the later spinners to their placeholders. This keeps
                // course numbers or professors from an earlier prefix from staying selectable.
                courseNumberAdapter.clear();
                courseNumberAdapter.add("Course #");
                courseProfessorAdapter.clear();
                courseProfessorAdapter.add("Professor");
                selectedPrefix = coursePrefixAdapter.getItem(position);
                selectedPrefixIndex = position;
                // A new AccountServiceImpl is built for each request, each time with this fragment
                // as the callback.
                accountServices = new AccountServiceImpl(getContext(), signUpCallback);
                accountServices.getCourseDetailsByPrefix(selectedPrefix, universityPrefix);
                // The progress dialog opened here is dismissed by response code 8 or 9.
                Utilities.openProgressBar(progressDialog, buyABookActivity);
                // The course-number spinner is enabled only after a prefix is picked, which
                // enforces the order of the steps.
                courseNumberSpinner.setEnabled(true);
                courseNumberSpinner.setClickable(true);
            }
        });
        coursePrefixAutoComplete.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // If prefixes are already loaded, the list is shown. Otherwise the request is
                // repeated, but only for a positive universityPrefix, so a null or 0 university
                // never refetches here.
                if(coursePrefixAdapter.getCount() > 0) {
                    coursePrefixAutoComplete.showDropDown();
                }
                else {
                    accountServices = new AccountServiceImpl(getContext(),signUpCallback);
                    if(universityPrefix != null && universityPrefix>0) {
                        accountServices.getAllCoursePrefix(universityPrefix);
                    }
                }
                coursePrefixAutoComplete.showDropDown();
                coursePrefixAutoComplete.requestFocus();
                // Returning false leaves the touch unconsumed, so the field still gets its normal
                // cursor and focus handling.
                return false;
            }
        });

        courseNumberSpinner = (Spinner)view.findViewById(R.id.courseNumberSpinner);
        courseNumberAdapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_selectable_list_item);
        courseNumberAdapter.clear();
        // courseNumList is empty at this point, so the spinner has no items until a prefix pick
        // adds the "Course #" placeholder.
        courseNumberAdapter.addAll(courseNumList);
        courseNumberSpinner.setAdapter(courseNumberAdapter);

        courseNumberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection resets the professor list, including the placeholder at position
                // 0. Only a real course number, position above 0, triggers a fetch.
                courseProfessorAdapter.clear();
                courseProfessorAdapter.add("Professor");
                // When the response gave no numbers, the adapter holds only "Course Info Not
                // Available" at index 0, so this branch never runs.
                if (position > 0) {
                    selectedCourseNumber = courseNumberAdapter.getItem(position);
                    selectedCourseNumberIndex = position;
                    accountServices = new AccountServiceImpl(getContext(), signUpCallback);
                    // Fetch professors for the selected prefix and course number
                    accountServices.getCourseProfessorByPrefix(selectedPrefix, selectedCourseNumber, universityPrefix);
                    // Dismissed when response code 10 or 11 arrives.
                    Utilities.openProgressBar(progressDialog, buyABookActivity);
                    courseProfessorSpinner.setClickable(true);
                    courseProfessorSpinner.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        findBookBtn=(Button)view.findViewById(R.id.findBookBtn);
        findBookBtn.setOnClickListener(this);
        // The button starts disabled, and this fragment does not change that state again. The
        // button is handed to RequiredBooksAdapter in the next statement.
        findBookBtn.setEnabled(false);
        findBookBtn.setClickable(false);
        findBookBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));

        requiredBooksAdapter = new RequiredBooksAdapter(requiredBooksList, findBookBtn, buyABookActivity);

        courseProfessorSpinner = (Spinner)view.findViewById(R.id.courseProfessorSpinner);
        courseProfessorAdapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_selectable_list_item);
        courseProfessorAdapter.clear();
        courseProfessorAdapter.addAll(courseProffList);
        courseProfessorSpinner.setAdapter(courseProfessorAdapter);
        coursePrefixAutoComplete.setThreshold(0);

        courseProfessorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any professor selection clears the book list first, so books from an earlier
                // professor are not shown while the new request is pending.
                requiredBooksList.clear();
                requiredBooksAdapter.notifyDataSetChanged();
                // Position 0 is the "Professor" placeholder, or "Course Info Not Available" when
                // no professors came back. Neither one starts a book request.
                if (position > 0) {
                    selectedProfessor = courseProfessorAdapter.getItem(position);
                    selectedProfessorIndex = position;
                    accountServices = new AccountServiceImpl(getContext(), signUpCallback);
                    requiredBooksList.clear();
                    requiredBooksAdapter.notifyDataSetChanged();
                    // Call get all books on selected prof
                    accountServices.getCourseRelatedBooks(selectedPrefix, selectedCourseNumber, selectedProfessor, universityPrefix);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both later spinners start disabled. The prefix pick enables course numbers, and a
        // course-number pick enables professors.
        courseNumberSpinner.setEnabled(false);
        courseNumberSpinner.setClickable(false);

        courseProfessorSpinner.setClickable(false);
        courseProfessorSpinner.setEnabled(false);

        pricingListFragment = new PricingListFragment();

        requiredBooksRecyclerView = (RecyclerView)view.findViewById(R.id.required_books_recycler_view);

        // The row count changes, but the RecyclerView's own size does not depend on its contents,
        // so layout can skip re-measuring it on updates.
        requiredBooksRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        requiredBooksRecyclerView.setLayoutManager(mLayoutManager);
        requiredBooksRecyclerView.setItemAnimator(new DefaultItemAnimator());
        requiredBooksRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        requiredBooksRecyclerView.setAdapter(requiredBooksAdapter);

    }

    /**
     * Called from init() during onCreate. The activity is used as the dialog context, since the
     * fragment's view does not exist yet. Tapping outside or pressing Back also dismisses it,
     * because it is cancelable.
     */
    public void showWarningDialog(){
        final AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(buyABookActivity.getResources().getString(R.string.courseFirstWarning));
        dialogBuilder.setPositiveButton("Got it", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setCancelable(true);
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Forwards to the host only while attached. After onDetach clears mListener, this call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement OnFragmentInteractionListener fails at once
        // with a RuntimeException instead of failing later.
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
        // Hides the keyboard opened by the prefix field, so it does not stay on screen after this
        // fragment is left.
        InputMethodManager inputManager = (InputMethodManager)
                buyABookActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(coursePrefixAutoComplete.getWindowToken(), 0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void response(int responseCode) {
        // Each branch reads its data from a static field in Constants, not from a parameter. Codes
        // 7, 9 and 11 only dismiss the progress dialog, code 13 does nothing, and codes not listed
        // here are ignored.
        if (responseCode == 6) {
            final ArrayList<String> s = new ArrayList<>();
            // Parsing runs on the calling thread, and adapters are changed only inside
            // runOnUiThread. If parsing throws, s keeps the strings read before the failing index.
            try {
                JSONArray jsonArray = new JSONArray(Constants.coursePrefixRes);
                for (int i = 0; i < jsonArray.length(); i++) {
                    s.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    coursePrefixAdapter.clear();
                    // An empty prefix list is replaced by one "Course Info Not Available" entry.
                    // The adapter is then never empty, so the afterTextChanged dialog does not
                    // appear.
                    if (s.size() <= 0) {
                        s.add("Course Info Not Available");
                    }
                    coursePrefixAdapter.addAll(getSortedList(s));
                    coursePrefixAdapter.notifyDataSetChanged();

                    // New prefixes make any earlier course number, professor or book list stale,
                    // so all of them are reset here.
                    courseNumberAdapter.clear();
                    courseNumberAdapter.add("Course #");

                    courseProfessorAdapter.clear();
                    courseProfessorAdapter.add("Professor");
                    courseProfessorAdapter.clear();
                    requiredBooksList.clear();
                    requiredBooksAdapter.notifyDataSetChanged();
                }
            });
        } else if (responseCode == 7) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        } else if (responseCode == 8) {
            final ArrayList<String> s = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(Constants.courseNumRes);
                for (int i = 0; i < jsonArray.length(); i++) {
                    s.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager)
                            buyABookActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Course numbers arrive after a prefix was picked from the drop-down, so the
                    // prefix field's keyboard is no longer needed.
                    inputManager.hideSoftInputFromWindow(coursePrefixAutoComplete.getWindowToken(), 0);
                    progressDialog.dismiss();
                    courseNumberAdapter.clear();
                    // With no numbers, only the "Not Available" text is added, with no "Course #"
                    // placeholder. Otherwise the placeholder stays at index 0 and the sorted
                    // numbers follow from index 1.
                    if (s.size() <= 0) {
                        courseNumberAdapter.add("Course Info Not Available");
                    } else {
                        courseNumberAdapter.clear();
                        courseNumberAdapter.add("Course #");
                        courseNumberAdapter.addAll(getSortedList(s));
                    }
                    requiredBooksList.clear();
                    requiredBooksAdapter.notifyDataSetChanged();
                    courseNumberAdapter.notifyDataSetChanged();
                }

            });
        } else if (responseCode == 9) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();

                }
            });
        } else if (responseCode == 10) {
            final ArrayList<String> s = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(Constants.courseProfessorRes);
                for (int i = 0; i < jsonArray.length(); i++) {
                    s.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    // Same layout as course numbers: index 0 holds either the "Not Available" text
                    // or the "Professor" placeholder, followed by the sorted names.
                    if (s.size() <= 0) {
                        courseProfessorAdapter.clear();
                        courseProfessorAdapter.add("Course Info Not Available");
                    } else {
                        courseProfessorAdapter.clear();
                        courseProfessorAdapter.add("Professor");
                        courseProfessorAdapter.addAll(getSortedList(s));
                    }
                    courseProfessorAdapter.notifyDataSetChanged();
                }
            });
        } else if (responseCode == 11) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
        } else if (responseCode == 12) {
            final ArrayList<RequiredBooks> s = new ArrayList<>();
            try {
                // If Utilities.getRequiredBooksListView throws JSONException, s stays empty, and
                // the UI step below leaves the book list empty.
                s.addAll(Utilities.getRequiredBooksListView(Constants.courseRelatedBooks));
                JSONArray jsonArray = new JSONArray(Constants.courseRelatedBooks);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The list is cleared again on the UI thread, because an earlier book response
                    // could have filled it since the professor was selected.
                    requiredBooksList.clear();
                    progressDialog.dismiss();
                    requiredBooksList.addAll(s);
                    requiredBooksAdapter.notifyDataSetChanged();
                }
            });
        } else if (responseCode == 13) {
            // Nothing to do for this response
        } else if (responseCode==401) {
            // Results are parsed from Constants.bookSearchString. A non-empty list is copied into
            // searchedBooksFinal and passed as a parcelable list, and isBuyingFrag marks the
            // search as part of buying.
            ArrayList<SearchedBooks> sb = Utilities.getSearchedBookByAmazonTitlesList(Constants.bookSearchString);
            if (sb.size()>0) {
                Bundle b = new Bundle();
                searchedBooksFinal.clear();
                searchedBooksFinal.addAll(sb);
                BookSearchListFragment bookSearchListFragment = new BookSearchListFragment();
                b.putParcelableArrayList("searchedBooksList",searchedBooksFinal);
                b.putBoolean("isBuyingFrag",true);
                bookSearchListFragment.setArguments(b);
                // The search list replaces this fragment in container_buyBook and is added to the
                // back stack, so Back returns here. Returning recreates this fragment's view
                // through initView, which fetches prefixes again.
                buyABookActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_buyBook, bookSearchListFragment)
                        .addToBackStack(null)
                        .commit();
            }else{
                Utilities.showtoast("Book not found, Please try again with ISBN number or Title",buyABookActivity);
            }
        } else if (responseCode==402) {
            // Code 402 gives the same toast as an empty result list under code 401.
            Utilities.showtoast("Book not found, Please try again with ISBN number or Title",buyABookActivity);
        }
    }

    /**
     * Sorts the given list in place and returns the same instance, ignoring case. For example,
     * ["math", "ACCT", "Bio"] becomes ["ACCT", "Bio", "math"].
     */
    public ArrayList<String> getSortedList(ArrayList<String> s){
        Collections.sort(s, new Comparator<String>(){
            @Override
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });
        return s;
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the find button and from the root layout. Tapping empty space on the
        // screen hides the keyboard.
        switch (v.getId()) {

            case R.id.findBookBtn:
                // Nothing happens until the adapter reports a selected book.
                if(requiredBooksAdapter.getSelected()!=null) {
                    RequiredBooks requiredBooks = requiredBooksAdapter.getSelected();
                    // true only for a 10-digit ISBN
                    Boolean searchtype = (requiredBooks.getIsbn().length() == 13) ? false : (requiredBooks.getIsbn().length() == 10) ? true : false;
                    // The ISBN search uses bookIsbnSearchCallback, so its results come back to
                    // response() as code 401 or 402.
                    accountServices = new AccountServiceImpl(getContext(), bookIsbnSearchCallback);
                    accountServices.searchAmazonApiIsbn(requiredBooks.getIsbn(), searchtype);
                }
                break;
            case R.id.root_view_course_info_entry_view:
                Utilities.hideKeyboard(buyABookActivity);
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu=menu;
        // The activity's inflater is used instead of the inflater parameter, and the menu is kept
        // in the menu field.
        getActivity().getMenuInflater().inflate(R.menu.activity_home_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow (android.R.id.home) acts like the Back key. The method returns true for
        // every item, including null, so no selection is passed on to other handlers.
        if (item != null) {
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                    getActivity().onBackPressed();
                    break;
            }
        }
        return true;
    }

    /**
     * The host activity must implement this interface. onAttach checks for it, and onButtonPressed
     * sends URIs through it.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
