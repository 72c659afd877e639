/*
 * Drives the screen where a user sets a price, condition and notes for a book and submits it as a
 * sale listing. onCreate reads up to three parcelable sources from the arguments, and initView
 * folds the first one present (a fresh listing, a listing being edited, or a recent book) into the
 * shared booksOnSale model, fills the price labels and works out a recommended buy-back price.
 * Tapping the list button validates the form, then either sends the request built by setBookObject
 * or first asks the server whether a course exists for the book. The service answers through
 * response(), whose codes lead to ListedBooksFragment, an error toast, UserProfileActivity or the
 * course dialog, which submits in turn. onResume moves on to ListedBooksFragment once when a
 * SharedPreferences flag is set, using the book saved before UserProfileActivity was opened.
 */
package com.zalrodor.kava.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.activities.UserProfileActivity;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.json.models.PutBookOnSaleRequest;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.models.BooksOnSale;
import com.zalrodor.kava.models.RecentBooks;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PutBookOnSaleCallback so the AccountServiceImpl built in init can report each
 * request's outcome back through response(int).
 */
public class ListBookFragment extends Fragment implements View.OnClickListener, AccountServiceImpl.PutBookOnSaleCallback {
    /**
     * Bundle keys used only by newInstance and onCreate; the book parcelables use their own
     * literal keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Name of the private SharedPreferences file; onResume reads and clears its
     * "subMerchantAddedListBook" flag.
     */
    public static final String MY_PREFERENCES = "MyPrefs";

    Button listBookBtn;
    EditText itemPrice, itemDescription;
    ProgressDialog progressDialog;
    /**
     * conditionSpinnerHint shows the chosen condition as text; empty text means no condition is
     * chosen yet, and the list button styling checks that.
     */
    TextView recommendedPrice, kavaPriceRange, amazonPriceRange, dollerPrefix, listBookMoreInfo, conditionSpinnerHint, amzTimeStamp, whatsThisBtn;
    /**
     * The single working listing model; every source in initView is copied into it, the submit
     * paths fill it from the form, and it is set to null after moving on to ListedBooksFragment.
     */
    BooksOnSale booksOnSale;
    BookOnSaleFull bookOnSaleFull;
    RecentBooks recentBooks;
    Spinner bookConditionSpinner;
    ListedBooksFragment listedBooksFragment;
    Menu menu;
    RelativeLayout conditionSpinnerLayout;
    SellABookActivity sellABookActivity;
/**
 * Suffix appended to the amzTimeStamp label's existing text when it is not empty.
 */
String timeStamp;
    InputMethodManager inputManager;

    /**
     * True only until the spinner's first onItemSelected callback, so that automatic first
     * selection does not count as the user choosing a condition.
     */
    boolean initalSelect = false;

    private String mParam1;
    private String mParam2;

    private AccountServices accountServices;

    private OnFragmentInteractionListener mListener;

    private DatabaseManager databaseManager = null;
    private SharedPreferences sharedPreferences = null;
    /**
     * Set when the fragment opens with an "editBookOnSale" argument; makes the spinner keep its
     * first selection, sends the listing through the course lookup path, and adds the listing id
     * to the request.
     */
    Boolean isEdit = false;
    /**
     * Item count the condition adapter reports, so the dropdown lists only the first four entries
     * of bookConditionsArray.
     */
    final int listsize = 4;
    /**
     * University id taken from the stored top user just before the course lookup; null means no
     * lookup has run, which setBookObject turns into university id 0.
     */
    Integer universityPrefix;
    /**
     * Last request built by setBookObject; the code 3 handler passes it to UserProfileActivity.
     */
    PutBookOnSaleRequest putBookOnSaleRequest;
    /**
     * Buy-back price shown when setAmazonPriceRng ran, or 0.0 when none was stored.
     */
    Double recommendedPriceInitial;
    Boolean isRecentBookSale = false;
    /**
     * True when the stored user has no university id, or after the course dialog was submitted; it
     * lets the list button submit without asking the server about a course.
     */
    Boolean courseNotRequired = false;

    public ListBookFragment() {
        // Required empty public constructor
    }

    /**
     * Stores only the two string parameters; the book parcelables and "amzPriceTimeStamp" read in
     * onCreate must be put into the same arguments bundle by the caller.
     */
    public static ListBookFragment newInstance(String param1, String param2) {
        ListBookFragment fragment = new ListBookFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three parcelables are all optional; initView checks them in the order bookOnSale,
        // editBookOnSale, sellRecentBook and uses the first non-null one.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            booksOnSale = getArguments().getParcelable("bookOnSale");
            bookOnSaleFull = getArguments().getParcelable("editBookOnSale");
            recentBooks = getArguments().getParcelable("sellRecentBook");
            timeStamp = getArguments().getString("amzPriceTimeStamp");
        }
        // Runs before onCreateView, so sellABookActivity, inputManager and databaseManager are
        // ready when initView uses them.
        init();
    }

    public void init() {

        // The host must be a SellABookActivity, otherwise this cast throws ClassCastException.
        sellABookActivity = (SellABookActivity) getActivity();

        accountServices = new AccountServiceImpl(getContext(), this);
        // One ListedBooksFragment instance is reused by both response() and onResume as the next
        // screen.
        listedBooksFragment = new ListedBooksFragment();
        sharedPreferences = getActivity().getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        inputManager = (InputMethodManager) sellABookActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        databaseManager = new DatabaseManager(sellABookActivity);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_book, container, false);
        initView(v);
        return v;
    }

    /**
     * Binds the views, installs listeners, fills the form from whichever book source arrived,
     * computes the recommended price and decides whether the course lookup can be skipped.
     */
    private void initView(View v) {
        sellABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sellABookActivity.getSupportActionBar().setHomeButtonEnabled(true);
        LinearLayout rootLayout = (LinearLayout) v.findViewById(R.id.root_view_list_book_frag);
        // Tapping blank space hides the keyboard and clears focus, which triggers the price
        // field's reformatting.
        rootLayout.setOnClickListener(this);
        sellABookActivity.getSupportActionBar().setTitle("List Book");
        listBookBtn = (Button) v.findViewById(R.id.listBook);
        whatsThisBtn = (TextView) v.findViewById(R.id.whatsThisBtn);
        whatsThisBtn.setOnClickListener(this);
        listBookBtn.setOnClickListener(this);
        // The button starts with the disabled look; only its background changes, and onClick still
        // checks the fields itself.
        listBookBtn.setBackground(sellABookActivity.getResources().getDrawable(R.drawable.disabled_btn_border));
        itemPrice = (EditText) v.findViewById(R.id.itemPrice);
        dollerPrefix = (TextView) v.findViewById(R.id.dollerPrefix);
        amzTimeStamp = (TextView) v.findViewById(R.id.amzTimeStamp);
        listBookMoreInfo = (TextView) v.findViewById(R.id.listBookMoreInfo);
        listBookMoreInfo.setOnClickListener(this);
        conditionSpinnerHint = (TextView) v.findViewById(R.id.conditionSpinnerHint);
        conditionSpinnerHint.setVisibility(View.VISIBLE);
        conditionSpinnerHint.setOnClickListener(this);
        // Set before the spinner listener is attached so the first automatic selection callback is
        // recognised and swallowed.
        initalSelect = true;
        if (!TextUtils.isEmpty(timeStamp))
            amzTimeStamp.setText(amzTimeStamp.getText().toString() + timeStamp);
        itemPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The enabled look needs both a price and a chosen condition; clearing the price
                // always restores the disabled look.
                if (itemPrice.getText().length() > 0) {
                    dollerPrefix.setText("$");
                    if (!TextUtils.isEmpty(conditionSpinnerHint.getText().toString()))
                        listBookBtn.setBackground(sellABookActivity.getResources().getDrawable(R.drawable.btn_border));
                } else {
                    dollerPrefix.setText("");
                    listBookBtn.setBackground(sellABookActivity.getResources().getDrawable(R.drawable.disabled_btn_border));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        itemPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    inputManager.hideSoftInputFromWindow(itemPrice.getWindowToken(), 0);
                    if (!TextUtils.isEmpty(itemPrice.getText().toString())) {
                        // On losing focus the price is normalised to two decimals with a US
                        // decimal point, e.g. "12.5" becomes "12.50"; the text must parse as a
                        // double or parseDouble throws.
                        String s = String.format(Locale.US, "%.2f", Double.parseDouble(itemPrice.getText().toString()));
                        itemPrice.setText(s);
                    }
                }
            }
        });
        progressDialog = new ProgressDialog(getContext());
        recommendedPrice = (TextView) v.findViewById(R.id.recommendedPrice);
        kavaPriceRange = (TextView) v.findViewById(R.id.kavaPriceRange);
        amazonPriceRange = (TextView) v.findViewById(R.id.amazonPriceRange);
        itemDescription = (EditText) v.findViewById(R.id.itemDescription);
        bookConditionSpinner = (Spinner) v.findViewById(R.id.bookConditionSpinner);
        conditionSpinnerLayout = (RelativeLayout) v.findViewById(R.id.conditionSpinnerLayout);
        conditionSpinnerLayout.setOnClickListener(this);
        // Overrides getCount so only listsize entries appear in the dropdown.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.bookConditionsArray)) {

            @Override
            public int getCount() {
                return (listsize);
            }
        };
        bookConditionSpinner.setAdapter(adapter);

        itemDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    inputManager.hideSoftInputFromWindow(itemDescription.getWindowToken(), 0);
                }
            }
        });

        // Focusing the hint acts as a click, which onClick turns into opening the spinner.
        conditionSpinnerHint.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    conditionSpinnerHint.performClick();
                }
            }
        });

        // Exactly one source is used; with none of the three arguments booksOnSale stays null and
        // the price section below is skipped.
        if (booksOnSale != null) {
            setAmazonPriceRng(booksOnSale);
        } else if (bookOnSaleFull != null) {
            // Edit mode prefills description, condition and price from the saved listing;
            // getPosition returns -1 when the saved condition is not in the adapter.
            isEdit = true;
            itemDescription.setText(bookOnSaleFull.getBookDetail());
            bookConditionSpinner.setSelection(adapter.getPosition(bookOnSaleFull.getCondition()));
            String itemRate = String.format(Locale.US, "%.2f", bookOnSaleFull.getPrice());
            itemPrice.setText(itemRate);
            // Copies the edited listing into a BooksOnSale so the rest of the fragment works on
            // one type; edition is cleared and course fields are not copied.
            booksOnSale = new BooksOnSale();
            booksOnSale.setBookId(bookOnSaleFull.getBookId());
            booksOnSale.setPrice(bookOnSaleFull.getPrice());
            booksOnSale.setCondition(bookOnSaleFull.getCondition());
            booksOnSale.setSellerName(bookOnSaleFull.getSellerName());
            booksOnSale.setSellerRating(bookOnSaleFull.getSellerRating());
            booksOnSale.setBookName(bookOnSaleFull.getBookName());
            booksOnSale.setBookAuthor(bookOnSaleFull.getBookAuthor());
            booksOnSale.setBuyerName(bookOnSaleFull.getBuyerName());
            booksOnSale.setBookEdition(null);
            booksOnSale.setBuyBackPrice(bookOnSaleFull.getBuyBackPrice());
            booksOnSale.setAmazonNewPrice(bookOnSaleFull.getAmazonNewPrice());
            booksOnSale.setKavaRange(bookOnSaleFull.getKavaRange());
            booksOnSale.setBookImgPath(bookOnSaleFull.getBookImgPath());
            booksOnSale.setBookIsbn10(bookOnSaleFull.getBookIsbn10());
            booksOnSale.setBookIsbn13(bookOnSaleFull.getBookIsbn13());
            booksOnSale.setBookDescription(bookOnSaleFull.getBookDescription());
            booksOnSale.setBookStatus(bookOnSaleFull.getBookStatus());
            booksOnSale.setBookDetail(bookOnSaleFull.getBookDetail());
            booksOnSale.setUsedLowestPrice(bookOnSaleFull.getUsedLowestPrice());
            booksOnSale.setNewLowestPrice(bookOnSaleFull.getNewLowestPrice());

            setAmazonPriceRng(booksOnSale);
        } else if (recentBooks != null) {
            // A recent book starts with an empty form and carries over only title, author, prices,
            // range, image, ISBNs and description, so it has no book id.
            isRecentBookSale = true;
            itemDescription.setText("");
            itemPrice.setText("");
            booksOnSale = new BooksOnSale();
            booksOnSale.setBookName(recentBooks.getBookName());
            booksOnSale.setBookAuthor(recentBooks.getBookAuthor());
            booksOnSale.setAmazonNewPrice(recentBooks.getAmazonPrice());
            booksOnSale.setBuyBackPrice(recentBooks.getBuyBackPrice());
            booksOnSale.setKavaRange(recentBooks.getKavaRange());
            booksOnSale.setBookImgPath(recentBooks.getImg());
            booksOnSale.setBookIsbn10(recentBooks.getBookIsbn10());
            booksOnSale.setBookIsbn13(recentBooks.getBookIsbn13());
            booksOnSale.setBookDescription(recentBooks.getBookDescription());

            setAmazonPriceRng(booksOnSale);
        }


        // Maps the selected position to the hint text; on a new listing the first automatic call
        // at position 0 moves the selection to position 4, clears the hint and clears
        // initalSelect, so no condition looks chosen.
        bookConditionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                switch (position) {
                    case 0:
                        // For a new listing this is true only after the first callback, so only
                        // user choices set the hint; in edit mode every choice sets it.
                        if (isEdit || (!isEdit && initalSelect == false)) {

                            conditionSpinnerHint.setText("Excellent");
                        } else if (initalSelect) {
                            bookConditionSpinner.setSelection(4);
                            conditionSpinnerHint.setText("");
                            initalSelect = false;
                        }
                        break;
                    case 1:
                        if (isEdit || (!isEdit && initalSelect == false)) {

                            conditionSpinnerHint.setText("Good");
                        }
                        break;
                    case 2:
                        if (isEdit || (!isEdit && initalSelect == false)) {
                            conditionSpinnerHint.setText("Fair");
                        }
                        break;
                    case 3:
                        if (isEdit || (!isEdit && initalSelect == false)) {
                            conditionSpinnerHint.setText("Poor");
                        }
                        break;
                    default:
                        break;
                }

                // In edit mode the first callback keeps the saved condition's text and only clears
                // the flag; for a new listing it also blanks the hint.
                if (initalSelect) {
                    if (!isEdit) {
                        conditionSpinnerHint.setText("");
                    }
                    initalSelect = false;
                }

                if ((!TextUtils.isEmpty(itemPrice.getText().toString()) && !TextUtils.isEmpty(conditionSpinnerHint.getText().toString()))) {
                    listBookBtn.setBackground(sellABookActivity.getResources().getDrawable(R.drawable.btn_border));
                } else {
                    listBookBtn.setBackground(sellABookActivity.getResources().getDrawable(R.drawable.disabled_btn_border));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                conditionSpinnerHint.setText("");
            }
        });
        // Clears the hint after the listener is attached so no condition shows as chosen until the
        // listener sets one.
        conditionSpinnerHint.setText("");
        // Chooses the recommended price from the lowest used price, the Amazon price and the
        // lowest new price, with null treated as 0.0.
        if (booksOnSale != null) {
            Double buyBackPrice;

            Double amazonTradeInPrice = booksOnSale.getAmazonNewPrice() != null ? booksOnSale.getAmazonNewPrice() : 0.0;
            Double amzLowestUsed = booksOnSale.getUsedLowestPrice() != null ? booksOnSale.getUsedLowestPrice() : 0.0;
            Double amzLowestNew = booksOnSale.getNewLowestPrice() != null ? booksOnSale.getNewLowestPrice() : 0.0;
            Double buyBackPriceVal = 0.0;


            // Cases: used and Amazon prices both positive and used below Amazon uses (new +
            // Amazon) / 2 when new is positive; used above Amazon uses (used + Amazon) / 2 and a
            // condition-based divisor; equal prices change nothing; Amazon zero uses 80% of used.
            if (amzLowestUsed != null && amzLowestUsed != 0) {
                if (amazonTradeInPrice != null && amazonTradeInPrice != 0) {
                    if (amzLowestUsed < amazonTradeInPrice) {
                        if (amzLowestNew != null && amzLowestNew != 0) {
                            // Example: lowest new 30.00 and Amazon 21.00 give 25.5, shown as
                            // "$25.50".
                            buyBackPrice = (amzLowestNew + amazonTradeInPrice) / 2;
                            // "##.##" keeps at most two decimals with no grouping, and the US
                            // symbols keep a '.' separator so Double.valueOf can parse the result
                            // back.
                            DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                            buyBackPrice = Double.valueOf(df.format(buyBackPrice));
                            String s = String.format("%.2f", buyBackPrice);
                            recommendedPrice.setText("$" + s);
                            booksOnSale.setBuyBackPrice(buyBackPrice);
                        }

                    } else if (amzLowestUsed > amazonTradeInPrice) {
                        // Example: lowest used 40.00 and Amazon 20.00 give 30.0, shown as "$30.00"
                        // until a condition is picked.
                        buyBackPrice = (amzLowestUsed + amazonTradeInPrice) / 2;
                        DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                        buyBackPrice = Double.valueOf(df.format(buyBackPrice));
                        String s = String.format("%.2f", buyBackPrice);
                        recommendedPrice.setText("$" + s);

                        booksOnSale.setBuyBackPrice(buyBackPrice);
                        // The divisor grows as the selected condition gets worse
                        bookConditionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                String selectedItem = (String) bookConditionSpinner.getItemAtPosition(position);
                                Double y = 2.0;
                                Double updatedBuyBackPrice = 0.0;
                                switch (selectedItem) {
                                    case "Excellent":
                                        if (isEdit || (!isEdit && initalSelect == false)) {
                                            conditionSpinnerHint.setText("Excellent");
                                        } else if (initalSelect) {
                                            // Same first-callback handling as the earlier
                                            // listener: the automatic first selection moves to
                                            // position 4 and leaves the hint empty.
                                            bookConditionSpinner.setSelection(4);
                                            conditionSpinnerHint.setText("");
                                            initalSelect = false;
                                        }
                                        y = 2.0;
                                        break;
                                    case "Good":
                                        if (isEdit || (!isEdit && initalSelect == false)) {
                                            conditionSpinnerHint.setText("Good");
                                        }
                                        y = 2.06;
                                        break;
                                    case "Fair":
                                        if (isEdit || (!isEdit && initalSelect == false)) {
                                            conditionSpinnerHint.setText("Fair");
                                        }
                                        y = 2.15;
                                        break;
                                    case "Poor":
                                        if (isEdit || (!isEdit && initalSelect == false)) {
                                            conditionSpinnerHint.setText("Poor");
                                        }
                                        y = 2.3;
                                        break;

                                    // Any other item, such as the entry at position 4, keeps the
                                    // divisor 2.0.
                                    default:
                                        break;
                                }
                                // With used 40.00 and Amazon 20.00 the sum 60 gives Excellent
                                // 30.00, Good 60 / 2.06 = 29.13, Fair 60 / 2.15 = 27.91 and Poor
                                // 60 / 2.3 = 26.09.
                                Double bBPrice = (amzLowestUsed + amazonTradeInPrice) / y;
                                DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                                bBPrice = Double.valueOf(df.format(bBPrice));
                                recommendedPrice.setText("$" + String.format("%.2f", bBPrice));
                                // The stored buy-back price follows the latest condition and is
                                // what setBookObject later sends.
                                booksOnSale.setBuyBackPrice(bBPrice);

                                if (initalSelect) {
                                    if (!isEdit) {
                                        conditionSpinnerHint.setText("");
                                    }
                                    initalSelect = false;
                                }

                                if ((!TextUtils.isEmpty(itemPrice.getText().toString()) && !TextUtils.isEmpty(conditionSpinnerHint.getText().toString()))) {
                                    listBookBtn.setBackground(sellABookActivity.getResources().getDrawable(R.drawable.btn_border));
                                } else {
                                    listBookBtn.setBackground(sellABookActivity.getResources().getDrawable(R.drawable.disabled_btn_border));
                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // Clears the hint again after swapping listeners so no condition appears
                        // chosen before the user picks one.
                        conditionSpinnerHint.setText("");
                    }
                } else if (amzLowestUsed != null && amzLowestUsed != 0) {
                    // Example: lowest used 15.00 gives 12.0, shown as "$12.00".
                    buyBackPrice = amzLowestUsed * 0.80;
                    DecimalFormat df = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                    buyBackPrice = Double.valueOf(df.format(buyBackPrice));
                    String s = String.format("%.2f", buyBackPrice);
                    recommendedPrice.setText("$" + s);
                    booksOnSale.setBuyBackPrice(buyBackPrice);
                }


            } else {
                // With no lowest used price the buy-back price that came with the book is shown,
                // or "Unavailable" when it is null or zero.
                if (booksOnSale != null && booksOnSale.getBuyBackPrice() != null && booksOnSale.getBuyBackPrice() != 0) {
                    recommendedPrice.setText("$" + String.format("%.2f", booksOnSale.getBuyBackPrice()));
                } else {
                    recommendedPrice.setText("Unavailable");
                }

            }
        }
        // A stored user without a university id lets submits skip the course lookup; with no
        // stored user the flag stays false.
        Users student = databaseManager.getTopUser();
        if (student != null) {
            if (student.getUniversityId() == null) {
                courseNotRequired = true;
            }

        }


    }

    /**
     * Repeats initView's price cases without rounding or touching the UI, using y as the divisor
     * when the used price is above the Amazon price; returns 0.0 when no case applies.
     */
    public Double setRecommendedPrice(Integer y) {
        Double buyBackPriceVal = 0.0;
        Double buyBackPrice;
        Double amazonTradeInPrice = booksOnSale.getAmazonNewPrice();
        Double amzLowestUsed = booksOnSale.getUsedLowestPrice();
        Double amzLowestNew = booksOnSale.getNewLowestPrice();
        if (amzLowestUsed != null && amzLowestUsed != 0) {
            if (amazonTradeInPrice != null && amazonTradeInPrice != 0) {
                if (amzLowestUsed < amazonTradeInPrice) {
                    if (amzLowestNew != null && amzLowestNew != 0) {
                        buyBackPrice = (amzLowestNew + amazonTradeInPrice) / 2;
                        buyBackPriceVal = buyBackPrice;
                    }

                } else if (amzLowestUsed > amazonTradeInPrice) {
                    // The Double sum is divided by the unboxed Integer in floating point, e.g.
                    // (40.0 + 20.0) / 3 = 20.0.
                    buyBackPrice = (amzLowestUsed + amazonTradeInPrice) / y;
                    buyBackPriceVal = buyBackPrice;
                }
            } else if (amzLowestUsed != null && amzLowestUsed != 0) {
                // Example: lowest used 25.00 gives 20.0.
                buyBackPrice = amzLowestUsed * 0.80;
                buyBackPriceVal = buyBackPrice;
            }
        }
        return buyBackPriceVal;
    }

    /**
     * Fills the recommended, Amazon and Kava labels from the book, falling back to "Unavailable",
     * "Won't Buy" and "None Listed" when a value is null, zero or empty.
     */
    public void setAmazonPriceRng(BooksOnSale booksOnSale) {
        if (booksOnSale.getBuyBackPrice() != null && !booksOnSale.getBuyBackPrice().equals(0.0)) {
            // Remembers the buy-back price shown at setup; initView may then replace the label
            // with its computed price.
            recommendedPriceInitial = booksOnSale.getBuyBackPrice();
            recommendedPrice.setText("$" + String.format("%.2f", recommendedPriceInitial));
        } else {
            recommendedPriceInitial = 0.0;
            recommendedPrice.setText("Unavailable");
        }

        if (booksOnSale.getAmazonNewPrice() != null && !booksOnSale.getAmazonNewPrice().equals(0.0))
            amazonPriceRange.setText("$" + String.format("%.2f", booksOnSale.getAmazonNewPrice()));
        else
            amazonPriceRange.setText("Won't Buy");

        if (booksOnSale.getKavaRange() != null && !booksOnSale.getKavaRange().equals(""))
            kavaPriceRange.setText(booksOnSale.getKavaRange());
        else
            kavaPriceRange.setText("None Listed");

    }

    /**
     * Forwards the uri to the host activity only while attached, as mListener is null after
     * onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        sellABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sellABookActivity.getSupportActionBar().setHomeButtonEnabled(true);
        sellABookActivity.getSupportActionBar().setTitle("List Book");
        // The flag is cleared with apply() before navigating, so this runs once per time it is
        // set.
        if (sharedPreferences.getBoolean("subMerchantAddedListBook", false)) {
            Bundle b = new Bundle();
            // Falls back to the book saved in Constants.listedBookToShow by the code 3 handler
            // when booksOnSale is null.
            if (booksOnSale != null)
                b.putParcelable("bookOnSale", booksOnSale);

            else
                b.putParcelable("bookOnSale", Constants.listedBookToShow);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("subMerchantAddedListBook", false);
            editor.apply();
            listedBooksFragment.setArguments(b);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_sellBook, listedBooksFragment).addToBackStack(null).commit();
            // Dropping the model means a later onResume with the flag set uses
            // Constants.listedBookToShow instead.
            booksOnSale = null;
        }
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener fails at once with a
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
            case R.id.root_view_list_book_frag:

                // Hides the keyboard and clears focus from both text fields, so the price field's
                // focus listener reformats its value.
                Utilities.hideKeyboard(sellABookActivity);
                itemPrice.clearFocus();
                itemDescription.clearFocus();
                break;

            case R.id.listBookMoreInfo:
                AlertDialog alertDialog = Utilities.buildDialog(getContext(), getResources().getString(R.string.amzMoreInfoPopup)).show();

                alertDialog.show();
                break;
            case R.id.whatsThisBtn:
                showWhatsThisDialog();
                break;
            case R.id.conditionSpinnerHint:
                bookConditionSpinner.performClick();
                break;

            // Checks run in order: an empty price and an unchosen condition each show a toast and
            // stop; with a null booksOnSale nothing is sent.
            case R.id.listBook:
                Bundle bundleToListedBooksFragment = new Bundle();
                if (TextUtils.isEmpty(itemPrice.getText().toString())) {
                    Utilities.showtoast("Price is Required.", sellABookActivity);
                } else if (bookConditionSpinner.getSelectedItem().toString().equals("Condition")) {
                    Utilities.showtoast("Book condition is Required.", sellABookActivity);
                } else if (booksOnSale != null) {

                    // Copies the form into the model before choosing a path, so every branch below
                    // sends the current values.
                    booksOnSale.setPrice(itemPrice.getText().toString() != null && !itemPrice.getText().toString().equals("") ? Double.parseDouble(itemPrice.getText().toString()) : 0);
                    booksOnSale.setCondition(bookConditionSpinner.getSelectedItem().toString());
                    booksOnSale.setBookDetail(itemDescription.getText().toString());

                    // A new listing that already carries a course prefix is sent straight away.
                    // Otherwise, a user flagged courseNotRequired submits, with course fields
                    // cleared unless a course lookup has run. Everyone else first gets a server
                    // course lookup, whose reply (code 11 or 12) opens the course dialog.
                    if (!isEdit && !TextUtils.isEmpty(booksOnSale.getCoursePrefix())) {
                        accountServices.putBookOnSale(setBookObject(booksOnSale));
                    } else {
                        if (courseNotRequired)  {
                            if (booksOnSale != null) {
                                // A null universityPrefix means no course lookup has run, so any
                                // course fields left on the model are cleared before submitting.
                                if (universityPrefix == null) {
                                    booksOnSale.setCoursePrefix(null);
                                    booksOnSale.setCourseNumber(null);
                                    booksOnSale.setProfessor(null);
                                }
                                booksOnSale.setPrice(itemPrice.getText().toString() != null && !itemPrice.getText().toString().equals("") ? Double.parseDouble(itemPrice.getText().toString()) : 0);
                                booksOnSale.setCondition(bookConditionSpinner.getSelectedItem().toString());
                                booksOnSale.setBookDetail(itemDescription.getText().toString());

                                accountServices.putBookOnSale(setBookObject(booksOnSale));
                                Utilities.openProgressBar(progressDialog, sellABookActivity);
                            }
                        }
                        else {

                            // Looks up the university id and asks the server about a course for
                            // the book; the answer comes back to response() as code 11 or 12.
                            Users users = databaseManager.getTopUser();
                            if (users != null) {
                                universityPrefix = users.getUniversityId();
                                // Null ISBNs are sent as empty strings.
                                accountServices.checkCourseExists(booksOnSale.getBookIsbn10() == null ? "" : booksOnSale.getBookIsbn10(),
                                        booksOnSale.getBookIsbn13() == null ? "" : booksOnSale.getBookIsbn13(), universityPrefix);
                            }
                        }
                    }
                    Utilities.openProgressBar(progressDialog, sellABookActivity);
                }
                break;
        }
    }

    /**
     * Shows an informational dialog that outside taps cannot dismiss; the Got It button dismisses
     * it and the back key cancels it through the key listener.
     */
    public void showWhatsThisDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.whats_this_dialog_layout, null);
        dialogBuilder.setView(dialogView);
        Button gotItBtn = (Button) dialogView.findViewById(R.id.gotItBtn);
        dialogBuilder.setCancelable(false);
        final AlertDialog alertDialog = dialogBuilder.create();

        gotItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so only this listener handles it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    return true;
                }
                return false;
            }
        });
        alertDialog.show();
    }

    /**
     * Collects course prefix, number and professor; its submit or skip button sends the listing,
     * and opening it clears courseNotRequired until the submit button succeeds.
     */
    public void showCourceDetailsDialog(boolean courseExists) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        courseNotRequired=false;
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.course_entry_dialog_view, null);
        dialogBuilder.setView(dialogView);
        final EditText coursePrefixEdt = (EditText) dialogView.findViewById(R.id.coursePrefixEt);
        final EditText courseNumberEdt = (EditText) dialogView.findViewById(R.id.courseNumberEt);
        final EditText professorEdt = (EditText) dialogView.findViewById(R.id.profNameEt);
        final TextView noCourseInfoBtn = (TextView) dialogView.findViewById(R.id.noCourseInfoBtn);
        final Button courseSubmitBtn = (Button) dialogView.findViewById(R.id.submitCourseDetailsBtn);
        LinearLayout rootLayout = (LinearLayout) dialogView.findViewById(R.id.root_view_course_info_dialog);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.hideKeyboard(sellABookActivity);
            }
        });
        // Rejects any input containing whitespace
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (Character.isSpaceChar(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        };
        // setFilters replaces any input filters the layout gave the professor field, and only that
        // field gets this filter.
        professorEdt.setFilters(new InputFilter[]{filter});
        // Prefills from booksOnSale, which code 11 filled from the server's reply, or which
        // already holds course data in edit mode.
        if (isEdit || courseExists) {
            coursePrefixEdt.setText(TextUtils.isEmpty(booksOnSale.getCoursePrefix()) ? "" : booksOnSale.getCoursePrefix());
            courseNumberEdt.setText(TextUtils.isEmpty(booksOnSale.getCourseNumber()) ? "" : booksOnSale.getCourseNumber());
            professorEdt.setText(TextUtils.isEmpty(booksOnSale.getProfessor()) ? "" : booksOnSale.getProfessor());
        }

        dialogBuilder.setCancelable(true);
        final AlertDialog alertDialog = dialogBuilder.create();

        courseSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If any of the three fields is empty, errors are marked and nothing is sent; the
                // dialog stays open.
                if ((TextUtils.isEmpty(courseNumberEdt.getText().toString())) || (TextUtils.isEmpty(coursePrefixEdt.getText().toString())) || (TextUtils.isEmpty(professorEdt.getText().toString()))) {
                    courseNumberEdt.setError(null);
                    coursePrefixEdt.setError(null);
                    professorEdt.setError(null);

                    String courseNumber= courseNumberEdt.getText().toString();
                    String coursePrefix= coursePrefixEdt.getText().toString();
                    String professor= professorEdt.getText().toString();

                    boolean cancel = false;
                    View focusView = null;

                    if (TextUtils.isEmpty(coursePrefix)) {
                        coursePrefixEdt.setError(getString(R.string.error_field_required));
                        focusView = coursePrefixEdt;
                        cancel = true;
                    }

                    if (TextUtils.isEmpty(courseNumber)) {
                        courseNumberEdt.setError(getString(R.string.error_field_required));
                        focusView = courseNumberEdt;
                        cancel = true;
                    }

                    if (TextUtils.isEmpty(professor)) {
                        professorEdt.setError(getString(R.string.error_field_required));
                        focusView = professorEdt;
                        cancel = true;
                    }

                    // Focus lands on the last empty field checked, e.g. with prefix and professor
                    // empty it goes to the professor field.
                    if (cancel) {
                        // There was an error; focus a form field with an error.
                        focusView.requestFocus();
                    }
                }
                else {
                    // All three fields are non-empty here, so the course values stored are the
                    // entered text.
                    if (booksOnSale != null) {
                        booksOnSale.setCoursePrefix(TextUtils.isEmpty(coursePrefixEdt.getText().toString()) ? null : coursePrefixEdt.getText().toString());
                        booksOnSale.setCourseNumber(TextUtils.isEmpty(courseNumberEdt.getText().toString()) ? null : courseNumberEdt.getText().toString());
                        booksOnSale.setProfessor(!TextUtils.isEmpty(professorEdt.getText().toString()) ? professorEdt.getText().toString() : null);

                        booksOnSale.setPrice(itemPrice.getText().toString() != null && !itemPrice.getText().toString().equals("") ? Double.parseDouble(itemPrice.getText().toString()) : 0);
                        booksOnSale.setCondition(bookConditionSpinner.getSelectedItem().toString());
                        booksOnSale.setBookDetail(itemDescription.getText().toString());
                        accountServices.putBookOnSale(setBookObject(booksOnSale));
                        Utilities.openProgressBar(progressDialog, sellABookActivity);
                        // Set after submitting so a later tap on the list button submits without
                        // another lookup, keeping these course fields because universityPrefix is
                        // set.
                        courseNotRequired = true;
                        alertDialog.dismiss();
                    }
                }
            }
        });

        // Submits the listing with all course fields cleared, for a user who has no course
        // details.
        noCourseInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (booksOnSale != null) {
                    booksOnSale.setCoursePrefix(null);
                    booksOnSale.setCourseNumber(null);
                    booksOnSale.setProfessor(null);
                    booksOnSale.setPrice(itemPrice.getText().toString() != null && !itemPrice.getText().toString().equals("") ? Double.parseDouble(itemPrice.getText().toString()) : 0);
                    booksOnSale.setCondition(bookConditionSpinner.getSelectedItem().toString());
                    booksOnSale.setBookDetail(itemDescription.getText().toString());
                    accountServices.putBookOnSale(setBookObject(booksOnSale));
                    Utilities.openProgressBar(progressDialog, sellABookActivity);
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();
    }


    /**
     * Builds the request from the model and the stored user; it also writes 0.0 into the model for
     * a missing Amazon or buy-back price and updates universityPrefix when it is not positive.
     */
    private PutBookOnSaleRequest setBookObject(BooksOnSale booksOnSale1) {
        putBookOnSaleRequest = new PutBookOnSaleRequest();
        putBookOnSaleRequest.setBookTitle(booksOnSale1.getBookName());
        putBookOnSaleRequest.setBookDescription(booksOnSale1.getBookDescription());
        if (booksOnSale1.getAmazonNewPrice() == null || booksOnSale1.getAmazonNewPrice().equals(""))
            booksOnSale1.setAmazonNewPrice(0.0);
        if (booksOnSale1.getBuyBackPrice() == null || booksOnSale1.getBuyBackPrice().equals(""))
            booksOnSale1.setBuyBackPrice(0.0);
        putBookOnSaleRequest.setBookEdition(booksOnSale1.getBookEdition());
        putBookOnSaleRequest.setBookTitle(booksOnSale1.getBookName());
        putBookOnSaleRequest.setKavaRange(booksOnSale1.getKavaRange());
        putBookOnSaleRequest.setBuyBackPrice(booksOnSale1.getBuyBackPrice());
        putBookOnSaleRequest.setBookAuthor(booksOnSale1.getBookAuthor());
        putBookOnSaleRequest.setAmazonPrice(booksOnSale1.getAmazonNewPrice());
        putBookOnSaleRequest.setBookImage(booksOnSale1.getBookImgPath());
        putBookOnSaleRequest.setCondition(booksOnSale1.getCondition());
        putBookOnSaleRequest.setISBN10(booksOnSale1.getBookIsbn10());
        putBookOnSaleRequest.setISBN13(booksOnSale1.getBookIsbn13());
        putBookOnSaleRequest.setDetails(booksOnSale1.getBookDetail());
        putBookOnSaleRequest.setListedDate(Utilities.getCurrentDateInMilli());
        // The price is rounded to two decimals through a US-formatted string, e.g. 9.999 becomes
        // "10.00" and then 10.0.
        putBookOnSaleRequest.setPrice(Double.valueOf(String.format(Locale.US, "%.2f", booksOnSale1.getPrice())));
        // Expects the database to hold a top user, whose keys and state identify the seller.
        Users users = databaseManager.getTopUser();
        putBookOnSaleRequest.setSellerClientUniqueKey(users.getClientUniqueId());
        putBookOnSaleRequest.setSellerServerUniqueKey(users.getServerUniqueId());
        putBookOnSaleRequest.setState(users.getState());
        putBookOnSaleRequest.setUsedLowestPrice(booksOnSale1.getUsedLowestPrice());
        putBookOnSaleRequest.setNewLowestPrice(booksOnSale1.getNewLowestPrice());
        putBookOnSaleRequest.setCoursePrefix(booksOnSale1.getCoursePrefix());
        putBookOnSaleRequest.setCourseNumber(booksOnSale1.getCourseNumber());
        putBookOnSaleRequest.setProfessorName(booksOnSale1.getProfessor());

        // A positive universityPrefix is sent as is, zero or negative is replaced by the stored
        // user's university id, and null sends 0.
        if (universityPrefix != null) {
            if (universityPrefix > 0)
                putBookOnSaleRequest.setUniversityId(universityPrefix);
            else {
                universityPrefix = users.getUniversityId();
                putBookOnSaleRequest.setUniversityId(universityPrefix);
            }
        } else
            putBookOnSaleRequest.setUniversityId(0);


        // Only edits carry the listing id, taken from the book id copied from the edited listing
        // in initView.
        if (isEdit) {
            putBookOnSaleRequest.setBookOnSaleId(booksOnSale1.getBookId());
        }


        return putBookOnSaleRequest;
    }


    /**
     * Handles the service's result codes: 1 success, 2 failure, 3 seller details needed, 11 course
     * found, 12 no course found; dialog work is posted to the UI thread.
     */
    @Override
    public void response(final int responseCode) {
        // On success shows the listing in ListedBooksFragment and drops the model.
        if (responseCode == 1) {
            Bundle b = new Bundle();
            b.putParcelable("bookOnSale", booksOnSale);
            listedBooksFragment.setArguments(b);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });

            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_sellBook, listedBooksFragment).addToBackStack(null).commit();
            booksOnSale = null;
        } else if (responseCode == 2) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });
            Utilities.showtoast("Something went wrong . Please check internet connection and list again.", getActivity());
        } else if (responseCode == 3) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Please tell us where to send your money!");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getContext(), UserProfileActivity.class);
                            intent.putExtra("isAddSubMerchant", true);
                            intent.putExtra("curBookOnSale", putBookOnSaleRequest);
                            Constants.listedBookToShow = booksOnSale;
                            if (intent != null) startActivity(intent);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
        } // Course lookup result
        else if (responseCode == 11) {
            String ifCourseExistsRes = Constants.ifCourseExistsRes;
            try {
                final JSONObject jsonObject = new JSONArray(Constants.ifCourseExistsRes).getJSONObject(0);
                if (jsonObject.has("coursePrefix"))
                    booksOnSale.setCoursePrefix(jsonObject.getString("coursePrefix"));
                if (jsonObject.has("courseNumber"))
                    booksOnSale.setCourseNumber(jsonObject.getString("courseNumber"));
                if (jsonObject.has("professor"))
                    booksOnSale.setProfessor(jsonObject.getString("professor"));

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        showCourceDetailsDialog(true);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (responseCode == 12) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    showCourceDetailsDialog(false);
                }
            });
        }
    }

    /**
     * Keeps the menu and inflates the home menu through the activity's inflater.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        this.getActivity().getMenuInflater().inflate(R.menu.activity_home_menu, menu);
    }

    /**
     * Hides the keyboard from both text fields when the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        inputManager.hideSoftInputFromWindow(itemPrice.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(itemDescription.getWindowToken(), 0);
    }

    /**
     * The home button is handed to the activity's backClick; every item is reported as handled by
     * returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                    sellABookActivity.backClick();
                    break;
                default:
                    break;
            }

        }
        return true;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the uri passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }
}
