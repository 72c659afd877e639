/*
 * Collects the payout details a seller needs and submits them through
 * AccountServices.saveSubMerchant: either a Venmo funding email, or a bank account number and
 * routing number. The form is prefilled with the stored user's name and email. Boolean arguments
 * read in onCreate choose the mode, which drives the layout, the action bar, the checks in
 * checkRequiredFeilds, and the fields copied into the SubMerchantAccountDetails built in initView.
 * The service reports back through response(int): on code 10 the user confirms a dialog, and
 * bankServiceResponse then either puts the book from the arguments on sale or returns to the
 * profile screen. The host must be a UserProfileActivity that implements
 * OnFragmentInteractionListener.
 */
package com.zalrodor.kava.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.UserProfileActivity;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.json.models.PutBookOnSaleRequest;
import com.zalrodor.kava.models.BooksOnSale;
import com.zalrodor.kava.models.SubMerchantAccountDetails;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link AddBankAccountFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AddBankAccountFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AddBankAccountFragment extends Fragment implements
        View.OnClickListener,RadioGroup.OnCheckedChangeListener,CompoundButton.OnCheckedChangeListener,
        AccountServiceImpl.GetUserprofileCallback,AccountServiceImpl.PutBookOnSaleCallback{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * These are the keys used by newInstance. The three mode booleans and the book request are
     * read under other literal keys in onCreate, so a caller has to put those into the bundle
     * itself.
     */
    private static final String ARG_PARAM2 = "param2";

    // UI Fields
    private EditText userFirstName,userLastName,userEmail,userFundingEmail,userFundingAccountNumber,
            userFundingRoutingNumber;
    private TextView userdateOfBirth,selectCreditMethodText,braintreeTosButton,restriction3;
    private Button addBankAccountBtn,cancelAddBankAccountBtn;
    private RadioGroup creditTypeRadioGroup;
    private LinearLayout venmo_paypal_layout,bank_layout;


    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    AccountServices accountServices;
    DatabaseManager databaseManager;
    ImageView securedByLogo;
    UserProfileActivity userProfileActivity;
    private SharedPreferences sharedPreferences = null;
    public static final String MY_PREFERENCES = "MyPrefs";
    /**
     * Created in onCreate only when arguments exist. The Venmo submit path creates it if it is
     * still null, and response dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the birth date as yyyy-MM-dd, set by the date picker or rebuilt in
     * checkRequiredFeilds. It is copied into dateOfBirth only after it passes the format check.
     */
    String braintreeDOB;
    private String dateOfBirth;
    BooksOnSale booksOnSale;
    /**
     * Validation state shared by checkRequiredFeilds and its helpers. Each failing check sets
     * cancel and overwrites focusView, so the last failing field checked is the one that gets
     * focus.
     */
    boolean cancel = false;
    View focusView = null;
    /**
     * Filled in stages: the funding type and the client and server keys in initView, then the
     * personal and funding details on submit.
     */
    SubMerchantAccountDetails subMerchantAccountDetails;
    /**
     * Mode flags taken from the arguments. When isAddSubmerchant is set, a successful save
     * continues to putBookOnSale in bankServiceResponse.
     */
    Boolean isAddSubmerchant=false,isVenmoSubmerchant=false,isBankSubmerchant=false;
    Users users;
    String accountType = null;
    /**
     * The m fields hold today's date as the picker's starting value. The selected fields keep the
     * last picked date so the yyyy-MM-dd string can be rebuilt during validation.
     */
    private int mYear, mMonth, mDay,selectedDay,selectedMonth,selectedYear;
    PutBookOnSaleRequest putBookOnSaleRequest;

    public AddBankAccountFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment  AddBankAccountFragment.
     */
    public static AddBankAccountFragment newInstance(String param1, String param2) {
        AddBankAccountFragment fragment = new AddBankAccountFragment();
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
            // A missing key reads as false. Without isVenmoSubMerchant or isBankSubMerchant,
            // initView switches neither layout and validation shows the account type toast.
            isAddSubmerchant = getArguments().getBoolean("isAddSubMerchant");
            isVenmoSubmerchant = getArguments().getBoolean("isVenmoSubMerchant");
            isBankSubmerchant = getArguments().getBoolean("isBankSubMerchant");
            putBookOnSaleRequest = (PutBookOnSaleRequest)getArguments().getSerializable("curBookOnSale");
            progressDialog = new ProgressDialog(getActivity());
        }
        // Casts the host activity, so any other activity type throws ClassCastException here. The
        // activity is later used for preferences, the window, the action bar and navigation.
        userProfileActivity = (UserProfileActivity)getActivity();
        // The service is bound to the profile callback, so save results arrive in response(int).
        accountServices = new AccountServiceImpl(getContext(),(AccountServiceImpl.GetUserprofileCallback) this);
        databaseManager = new DatabaseManager(getContext());

        sharedPreferences = userProfileActivity.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // In Venmo mode the same layout is inflated through a copy of the inflater wrapped in
        // VenmoAppTheme, which applies the Venmo styling, and the status bar is recoloured.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.VenmoAppTheme);
        LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
        View view;
        if(isVenmoSubmerchant == true) {
            view = localInflater.inflate(R.layout.fragment_add_bank_account, container, false);

            Window window = userProfileActivity.getWindow();
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // the status bar is not translucent. That method exists only from Lollipop on, hence
            // the version check.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(userProfileActivity,R.color.buttonBlue));
            }
        }else{
            view = inflater.inflate(R.layout.fragment_add_bank_account, container, false);
        }
        if (view != null) {
            initView(view);
        }
        return view;
    }
    // View initialization
    private void initView(View view) {
        // The client and server unique ids from the stored keys are attached to every submission
        // as the client key and server key.
        ProfileRequest profileRequest = Utilities.getUserKeys(getActivity());
        userFirstName = (EditText)view.findViewById(R.id.userFirstName);
        userLastName = (EditText)view.findViewById(R.id.userLastName);
        userEmail = (EditText)view.findViewById(R.id.userEmail);
        securedByLogo = (ImageView)view.findViewById(R.id.securedByImage);
        restriction3 = (TextView)view.findViewById(R.id.restriction3);
        userdateOfBirth = (TextView)view.findViewById(R.id.userdateOfBirth);
        userdateOfBirth.setOnClickListener(this);
        userFundingEmail = (EditText)view.findViewById(R.id.userFundingEmail);
        userFundingAccountNumber = (EditText)view.findViewById(R.id.userFundingAccountNumber);
        userFundingRoutingNumber = (EditText)view.findViewById(R.id.userFundingRoutingNumber);
        addBankAccountBtn = (Button)view.findViewById(R.id.addBankAccountBtn);
        cancelAddBankAccountBtn = (Button)view.findViewById(R.id.cancelAddBankAccountBtn);
        selectCreditMethodText = (TextView) view.findViewById(R.id.selectCreditMethodText);
        venmo_paypal_layout = (LinearLayout) view.findViewById(R.id.venmo_paypal_layout);
        bank_layout = (LinearLayout) view.findViewById(R.id.bank_layout);
        braintreeTosButton = (TextView)view.findViewById(R.id.braintreeTosButton);
        addBankAccountBtn.setOnClickListener(this);
        cancelAddBankAccountBtn.setOnClickListener(this);
        subMerchantAccountDetails = new SubMerchantAccountDetails();
        // Tapping the empty root area reaches onClick, which hides the keyboard.
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.root_view_add_bank_acc);
        linearLayout.setOnClickListener(this);


        // Prefills name and email from the stored top user if there is one. The fields stay
        // editable and their values are what get submitted.
        users = databaseManager.getTopUser();
        if (users != null) {
            userFirstName.setText(users.getFirstName());
            userLastName.setText(users.getLastName());
            userEmail.setText(users.getEmail());
        }

        if(isVenmoSubmerchant) {
            selectCreditMethodText.setText(getResources().getString(R.string.venmoMethodText));
            selectCreditMethodText.setGravity(Gravity.CENTER_HORIZONTAL);
            venmo_paypal_layout.setVisibility(View.VISIBLE);
            bank_layout.setVisibility(View.GONE);
            // The funding type is set once here according to the mode. With neither flag set it
            // stays unset.
            subMerchantAccountDetails.setFundingtype("venmo");
            restriction3.setVisibility(View.GONE);


        }else if(isBankSubmerchant) {
            selectCreditMethodText.setGravity(Gravity.NO_GRAVITY);
            selectCreditMethodText.setText(getResources().getString(R.string.bankMethodText));
            venmo_paypal_layout.setVisibility(View.GONE);
            bank_layout.setVisibility(View.VISIBLE);
            subMerchantAccountDetails.setFundingtype("bank");
            restriction3.setVisibility(View.VISIBLE);
        }

        subMerchantAccountDetails.setClientKey(profileRequest.getClientUniqueId());
        subMerchantAccountDetails.setServerKey(profileRequest.getServerUniqueId());

        braintreeTosButton.setOnClickListener(this);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checks the listener contract at attach time, so a host that does not implement it fails
        // at once.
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
    public void onCheckedChanged(RadioGroup group, int checkedId){

    }

    @Override
    public void onResume() {

        // Titles the action bar by mode. Venmo mode also swaps the up arrow and paints the bar
        // blue to match the status bar colour set in onCreateView.
        userProfileActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userProfileActivity.getSupportActionBar().setHomeButtonEnabled(true);
        if(isVenmoSubmerchant){
            userProfileActivity.getSupportActionBar().setTitle("Venmo");
            userProfileActivity.getSupportActionBar().setDisplayUseLogoEnabled(true);
            userProfileActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_white_back_arrow_btn);
            userProfileActivity.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.buttonBlue));
        }else {
            userProfileActivity.getSupportActionBar().setTitle("Secure Banking");
        }
        super.onResume();
    }


    @Override
    public void onClick(View v){
        switch (v.getId()) {
           case R.id.root_view_add_bank_acc:
               Utilities.hideKeyboard(userProfileActivity);
               break;
           case R.id.userdateOfBirth:
                Utilities.hideKeyboard(userProfileActivity);
                // Today's date is used twice: as the picker's starting date, and through
                // setMaxDate as the latest day that can be chosen, so a future birth date cannot
                // be picked.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // The deprecated Date constructor counts years from 1900 and months from
                        // 0, which matches DatePicker's zero-based month. For example, picking 15
                        // March 1990 gives year 1990 and month 2, so Date(90, 2, 15), which is
                        // shown as 03/15/1990 and stored as 1990-03-15.
                        Date d = new Date(year-1900,monthOfYear,dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                        SimpleDateFormat bTFmt = new SimpleDateFormat("yyyy-MM-dd");
                        userdateOfBirth.setText(sdf.format(d));
                        braintreeDOB=bTFmt.format(d);
                        selectedDay = dayOfMonth;
                        selectedMonth = monthOfYear;
                        selectedYear = year;

                    }
                }, mYear, mMonth, mDay);
                Date d = c.getTime();
                datePickerDialog.getDatePicker().setMaxDate(d.getTime());

                datePickerDialog.show();

                break;
            case R.id.braintreeTosButton:
                TextView message = new TextView(getContext());
                // Linkify turns web addresses in the terms text into link spans, and
                // LinkMovementMethod makes those spans open when tapped inside the dialog.
                SpannableString s = new SpannableString(getContext().getText(R.string.braintreeTOSText));
                Linkify.addLinks(s, Linkify.WEB_URLS);
                message.setText(s);
                message.setMovementMethod(LinkMovementMethod.getInstance());

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(message);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });


                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
            case R.id.addBankAccountBtn:
                // Nothing is sent unless validation passes. dateOfBirth, which is submitted below,
                // is assigned only inside that validation.
                if(checkRequiredFeilds()) {

                    if (isVenmoSubmerchant) {
                        subMerchantAccountDetails.setFirstName(userFirstName.getText().toString());
                        subMerchantAccountDetails.setLastName(userLastName.getText().toString());
                        subMerchantAccountDetails.setDateOfBirth(dateOfBirth);
                        subMerchantAccountDetails.setIsTosAccepted(true);
                        subMerchantAccountDetails.setEmail(userEmail.getText().toString());

                        if (isVenmoSubmerchant) {
                            subMerchantAccountDetails.setFundingEmail(userFundingEmail.getText().toString());
                            // Because the phone is forced empty, the destination is email whenever
                            // a funding email is present, and validation requires one in Venmo
                            // mode.
                            subMerchantAccountDetails.setFundingMobilePhone("");
                            if (!TextUtils.isEmpty(subMerchantAccountDetails.getFundingEmail()))
                                subMerchantAccountDetails.setFundingDestination("email");
                            else if (!TextUtils.isEmpty(subMerchantAccountDetails.getFundingMobilePhone()))
                                subMerchantAccountDetails.setFundingDestination("mobile_phone");
                        }


                        // A new service is created for each submission, again bound to the profile
                        // callback, so the result comes back through response.
                        accountServices = new AccountServiceImpl(getContext(), (AccountServiceImpl.GetUserprofileCallback) this);
                        accountServices.saveSubMerchant(subMerchantAccountDetails);

                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(getActivity());
                        }
                        Utilities.openProgressBar(progressDialog,getActivity());

                    }else if(isBankSubmerchant){
                        subMerchantAccountDetails.setFirstName(userFirstName.getText().toString());
                        subMerchantAccountDetails.setLastName(userLastName.getText().toString());
                        subMerchantAccountDetails.setDateOfBirth(dateOfBirth);
                        subMerchantAccountDetails.setIsTosAccepted(true);
                        subMerchantAccountDetails.setEmail(userEmail.getText().toString());
                        subMerchantAccountDetails.setFundingAccountNumber(userFundingAccountNumber.getText().toString());
                        subMerchantAccountDetails.setFundingRoutingNumber(userFundingRoutingNumber.getText().toString());
                        // Bank mode sends the account and routing numbers with destination bank
                        // and leaves the funding email unset.
                        subMerchantAccountDetails.setFundingDestination("bank");
                        accountServices = new AccountServiceImpl(getContext(), (AccountServiceImpl.GetUserprofileCallback) this);
                        accountServices.saveSubMerchant(subMerchantAccountDetails);
                    }
                }
                break;
            case R.id.cancelAddBankAccountBtn:
               getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        }
    }

    /**
     * Runs after the user presses Ok on the success dialog. If a book is waiting, the service is
     * rebuilt with the put-on-sale callback and sent the request from the arguments. Otherwise the
     * fragment pops itself and tells the profile activity to go back, posted through runOnUiThread
     * and skipped when the fragment is no longer attached.
     */
    public void bankServiceResponse() {
        if(isAddSubmerchant){
            accountServices = new AccountServiceImpl(getContext(), (AccountServiceImpl.PutBookOnSaleCallback) this);
            accountServices.putBookOnSale(putBookOnSaleRequest);
        }else {
            if(getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    getActivity().getSupportFragmentManager().popBackStack();
                    userProfileActivity.backClick();
                }
            });
        }
    }

    @Override
    public void response(int responseCode) {
        if (responseCode != 10  || responseCode != 11 || responseCode != 12)  {
            if (progressDialog != null)
                progressDialog.dismiss();
        }

        // Code 10 asks for confirmation in a dialog that cannot be cancelled, so the flow moves on
        // to bankServiceResponse only when Ok is pressed.
        if (responseCode == 10) {
            if(getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Thanks for letting us know where to send your money.");
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            "Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    bankServiceResponse();
                                    dialog.dismiss();
                                }
                            });
                    builder.show();

                }
            });

        } else if(responseCode == 11) {
            // Codes 11 and 12 show fixed messages from Constants and leave the form open, so the
            // user can correct it and submit again.
            final String validationError = Constants.subMerchantValidationError;
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog alertDialog = Utilities.buildDialog(getContext(),validationError).create();
                    alertDialog.show();
                }
            });

        }
        else if(responseCode == 12) {
            final String otherError = Constants.subMerchantOtherError;
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    AlertDialog alertDialog = Utilities.buildDialog(getContext(),otherError).create();
                    alertDialog.show();
                }
            });

        } else if (responseCode == 1) {
            // Code 1 records in preferences that a seller account was added for a listing and then
            // closes the whole activity. apply writes the preference asynchronously.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("subMerchantAddedListBook", true);
            editor.apply();
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    getActivity().finish();
                }
            });

        } else if (responseCode == 2) {
            // Code 2 only shows a toast and keeps the form on screen.
            Utilities.showtoast("Something went wrong . Please check internet connection and list again.", getActivity());
        }

    }

    /*
        required fields to add bank account.
     */
    public boolean checkRequiredFeilds() {
        // Clears the flags and every field error first, because the helpers only ever set them.
        // Without this, errors from an earlier attempt would still block the form.
        cancel = false;
        focusView = null;
        userFirstName.setError(null);userLastName.setError(null);
        userEmail.setError(null);userdateOfBirth.setError(null);
        userFundingEmail.setError(null);userFundingAccountNumber.setError(null);
        userFundingRoutingNumber.setError(null);

        String firstName = userFirstName.getText().toString();
        checkEmptyFeild(firstName,userFirstName);
        String lastName = userLastName.getText().toString();
        checkEmptyFeild(lastName,userLastName);
        String personalEmailid = userEmail.getText().toString();
        checkEmptyFeild(personalEmailid,userEmail);
        // The email check only requires an @ sign. An empty email therefore gets the required
        // error and then the invalid-email error, and the second message replaces the first.
        isEmailValid(personalEmailid,userEmail);
        String userDOB = userdateOfBirth.getText().toString();
        if (TextUtils.isEmpty(userDOB)) {
            userdateOfBirth.setError(getString(R.string.error_field_required));
            focusView = userdateOfBirth;
            cancel = true;
        }
        if(!userDOB.equals("")) {
            // matches needs the whole shown text to contain no letters; picker output such as
            // 03/15/1990 passes. The value then checked and sent is braintreeDOB, not this text.
            if (userDOB.matches("[^a-zA-Z]+")) {

                // rebuild the Braintree date from the picked values if it is missing
                if(TextUtils.isEmpty(braintreeDOB)){
                    Date d = new Date(selectedYear-1900,selectedMonth,selectedDay);
                    SimpleDateFormat bTFmt = new SimpleDateFormat("yyyy-MM-dd");
                    braintreeDOB = bTFmt.format(d);
                }

                if (!Utilities.isValidFormat("yyyy-mm-dd", braintreeDOB)) {
                    userdateOfBirth.setError(getString(R.string.error_incorrect_dob));
                    focusView = userdateOfBirth;
                    cancel = true;
                } else {
                    dateOfBirth = braintreeDOB;
                }
            } else {
                userdateOfBirth.setError(getString(R.string.error_incorrect_dob_value));
                focusView = userdateOfBirth;
                cancel = true;
            }
        }

        if(isVenmoSubmerchant) {
            String userFundingEmail1 = userFundingEmail.getText().toString();
            if (TextUtils.isEmpty(userFundingEmail1)) {
                userFundingEmail.setError(getString(R.string.error_field_required));
                focusView = userFundingEmail;
                cancel = true;
            }
        } else if(isBankSubmerchant) {
            String userFundingAccountNumber1 = userFundingAccountNumber.getText().toString();
            checkEmptyFeild(userFundingAccountNumber1,userFundingAccountNumber);

            String userFundingRoutingNumber1 = userFundingRoutingNumber.getText().toString();
            checkEmptyFeild(userFundingRoutingNumber1,userFundingRoutingNumber);
        }else{
            // With no mode selected, only a toast is shown and cancel is not set. If the shared
            // fields pass, the method returns true, and onClick then sends nothing because neither
            // mode branch applies.
            Utilities.showtoast("Please select an account type",getActivity());
        }


        // focusView is not null whenever cancel is true, because each check sets both together.
        if (cancel) {

            focusView.requestFocus();
        }else{
            return true;
        }

        return false;

    }
    /**
     * Shared required-field check: it sets the error on the field, makes the field the focus
     * target and marks the form as failed.
     */
    private void checkEmptyFeild(String textValue, EditText feild1) {
        if (TextUtils.isEmpty(textValue)) {
            feild1.setError(getString(R.string.error_field_required));
            focusView = feild1;
            cancel = true;
        }
    }
    private void checkMobileNumberFeild(String textValue, EditText feild1) {
        if (TextUtils.isEmpty(textValue)) {
            feild1.setError(getString(R.string.error_field_required));
            focusView = feild1;
            cancel = true;
        }
    }
    private void isEmailValid(String email, EditText feild1) {

        if(!email.contains("@")) {
            feild1.setError(getString(R.string.error_invalid_email));
            focusView = feild1;
            cancel = true;
        }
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
}
