/*
 * Runs the email sign-up form inside SignUpActivity. It wires six text fields to clear icons and
 * keyboard hiding, validates them when the sign-up button is pressed, saves the entered details to
 * the "MyPrefs" preferences file, and hands a SignUpRequest to Utilities.gcmRegisterService. The
 * outcome comes back later as a String posted on KavaBus, which signupResponse receives because
 * onCreate registers the fragment and onDestroy unregisters it. A success string moves on to
 * UniversityInfoFragment, and the two failure strings show a toast. When the arguments mark an
 * earlier sign-up as unfinished, the email and first name are filled in from them.
 */
package com.zalrodor.kava.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.SignUpActivity;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.json.models.SignUpRequest;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.otto.Subscribe;

/**
 * Acts as its own click and focus listener for the clear icons, the root layout and the input
 * fields, so onClick and onFocusChange dispatch on view ids. The signup button gets its own
 * anonymous listener.
 */
public class SignUpFragment extends Fragment implements AccountServiceImpl.SignUpCallback, View.OnClickListener, View.OnFocusChangeListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Public name of the preferences file opened in private mode. Any class using the same name
     * reads the keys written at sign-up.
     */
    public static final String MY_PREFERENCES = "MyPrefs";
    private AutoCompleteTextView emailField;
    private EditText passwordField;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText confirmPasswordField;
    private Button email_sign_up_btn;
    private SignUpActivity signUpActivity;
    private AccountServices accountServices;
    private OnFragmentInteractionListener mListener;
    private Button facebook_signup_btn;
    private SharedPreferences sharedPreferences = null;
    private ProgressDialog progressDialog = null;
    /**
     * Facebook account values and the callbackManager below are declared here, but only
     * callbackManager is read, in onActivityResult.
     */
    private long facebook_id;
    private String facebook_accessToken, facebook_email, facebook_name;
    DatabaseManager databaseManager = null;
    private Users users = null;

    private NotificationViewControllerFragment notificationViewControllerFragment;
    private UniversityInfoFragment universityInfoFragment;
    private EditText refCode;
    CallbackManager callbackManager;

    Menu menu;
    HomeActivity homeActivity;
    ImageView firstNameCancelBtn;
    ImageView lastNameCancelBtn;
    ImageView emailCancelBtn;
    ImageView passwordCancelBtn;
    ImageView confirmPasswordCancelBtn;
    ImageView refCodeCancelBtn;
    InputMethodManager inputManager;
    /**
     * Boxed flag that stays false unless the arguments carry "LoginSignUpNotComplete". initView
     * reads it, with curEmail and curFirstName, to prefill the form.
     */
    Boolean isSignUpIncomplete=false;
    String curEmail;
    String curFirstName;
    TextView tosSignup;
    String promoCode;



    /**
     * Stores the two strings under "param1" and "param2". onCreate reads only the
     * "LoginSignUpNotComplete" and "currentUserBasicDetails…" keys, so a fragment built here
     * starts with isSignUpIncomplete false and an empty form.
     */
    public static SignUpFragment newInstance(String param1, String param2) {
        SignUpFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SignUpFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onAttach has already run, so getActivity is set here. The cast throws ClassCastException
        // if the host is not a SignUpActivity.
        super.onCreate(savedInstanceState);
        signUpActivity = (SignUpActivity) getActivity();
        sharedPreferences = signUpActivity.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        databaseManager = new DatabaseManager(signUpActivity);
        homeActivity = new HomeActivity();
        // Passes this fragment as the SignUpCallback; its response(int) method is left empty.
        accountServices = new AccountServiceImpl(getContext(), this);
        notificationViewControllerFragment = new NotificationViewControllerFragment();
        // Created once per fragment instance and reused each time signupResponse replaces the
        // container with it.
        universityInfoFragment = new UniversityInfoFragment();
        // Registration lives from onCreate to onDestroy rather than following the view. Bus events
        // can therefore reach signupResponse while the view is being rebuilt.
        KavaBus.getInstance().register(this);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            // getBoolean falls back to false and getString to null when a key is absent. The null
            // checks in initView rely on this.
            isSignUpIncomplete=getArguments().getBoolean("LoginSignUpNotComplete");
            curEmail=getArguments().getString("currentUserBasicDetailsEmail");
            curFirstName=getArguments().getString("currentUserBasicDetailsFirstName");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        // Must run before the click listener below, because initView assigns email_sign_up_btn and
        // every field the listener reads.
        initView(view);

        email_sign_up_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.appendLog("normal signup button clicked on SignUpFragment:182");
                // All validation happens in checkRequiredFeilds. The progress dialog and the
                // request are created only when it returns true.
                if (checkRequiredFeilds()) {
                    showProgress();
                    Utilities.appendLog("normal signup all fields checked on SignUpFragment:184");
                    String firstName = firstNameField.getText().toString();
                    String lastName = lastNameField.getText().toString();
                    // An empty referral box becomes null rather than "", so the request carries no
                    // code at all.
                    String refCodeValue=TextUtils.isEmpty(refCode.getText().toString()) ? null : refCode.getText().toString();
                    // Client id of length 16 from Utilities.generateClientId. It is also used in
                    // the stored user key below.
                    String uniqueKey= Utilities.generateClientId(16);
                    // The two nulls fill constructor slots that the email path leaves empty. The
                    // referral code is the last argument.
                    SignUpRequest signUpRequest = new SignUpRequest(firstName, lastName, emailField.getText().toString(), passwordField.getText().toString(), null, null, uniqueKey,refCodeValue);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("loggedInUser", firstName + " " + lastName);
                    editor.putString("pwd",signUpRequest.getPassword());
                    editor.putString("mailId",signUpRequest.getEmail());
                    editor.putString("username",firstName);
                    editor.putString("password",signUpRequest.getPassword());
                    // Joins first name, last name and client id with underscores. For example,
                    // "Ana", "Lee" and id X give "Ana_Lee_X", which is stored under
                    // "loggedInUserEmail".
                    String hyphneteUserName = signUpRequest.getFirstName() + "_" + signUpRequest.getLastName()+"_"+signUpRequest.getClientUniqueId();
                    editor.putString("loggedInUserEmail", hyphneteUserName);
                    // apply writes the preferences in the background, so the values are committed
                    // in memory before the registration call.
                    editor.apply();
                    // Nothing in this class dismisses the progress dialog except stopProgress,
                    // which signupResponse calls. The dialog stays up until a bus response
                    // arrives.
                    Utilities.gcmRegisterService(signUpActivity,signUpRequest,null);
                }

            }
        });


        return view;
    }



    /**
     * Looks up every view, attaches listeners, hides all six clear icons, and adds text watchers.
     * It finishes with the optional prefill.
     */
    private void initView(View view) {
        inputManager = (InputMethodManager) signUpActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        firstNameField = (EditText) view.findViewById(R.id.firstName);
        lastNameField = (EditText) view.findViewById(R.id.lastName);
        emailField = (AutoCompleteTextView) view.findViewById(R.id.userEmail);
        passwordField = (EditText) view.findViewById(R.id.password);
        confirmPasswordField = (EditText) view.findViewById(R.id.confirmPassword);
        email_sign_up_btn = (Button) view.findViewById(R.id.final_sign_up_btn);
        firstNameCancelBtn = (ImageView) view.findViewById(R.id.firstNameCancelBtn);
        lastNameCancelBtn = (ImageView) view.findViewById(R.id.lastNameCancelBtn);
        emailCancelBtn = (ImageView) view.findViewById(R.id.userEmailCancelBtn);
        passwordCancelBtn = (ImageView) view.findViewById(R.id.passwordCancelBtn);
        confirmPasswordCancelBtn = (ImageView) view.findViewById(R.id.confirmPasswordCancelBtn);
        refCodeCancelBtn = (ImageView) view.findViewById(R.id.refCodeCancelBtn);
        refCode=(EditText)view.findViewById(R.id.refCode);
        LinearLayout layout=(LinearLayout)view.findViewById(R.id.root_view_sign_up_form);

        // Tapping the empty area of the form reaches onClick, which hides the keyboard.
        layout.setOnClickListener(this);
        firstNameCancelBtn.setOnClickListener(this);
        lastNameCancelBtn.setOnClickListener(this);
        emailCancelBtn.setOnClickListener(this);
        passwordCancelBtn.setOnClickListener(this);
        confirmPasswordCancelBtn.setOnClickListener(this);
        refCodeCancelBtn.setOnClickListener(this);

        firstNameField.setOnFocusChangeListener(this);
        lastNameField.setOnFocusChangeListener(this);
        emailField.setOnFocusChangeListener(this);
        passwordField.setOnFocusChangeListener(this);
        confirmPasswordField.setOnFocusChangeListener(this);
        refCode.setOnFocusChangeListener(this);

        // Icons start hidden. The watchers and onFocusChange show them only when the matching
        // field holds text.
        firstNameCancelBtn.setVisibility(View.GONE);
        lastNameCancelBtn.setVisibility(View.GONE);
        emailCancelBtn.setVisibility(View.GONE);
        passwordCancelBtn.setVisibility(View.GONE);
        confirmPasswordCancelBtn.setVisibility(View.GONE);
        refCodeCancelBtn.setVisibility(View.GONE);

        // Each watcher toggles the clear icon on every edit: visible while the field has text,
        // gone once it is empty. The same pattern repeats for all six fields.
        firstNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(firstNameField.getText().toString())) {
                    firstNameCancelBtn.setVisibility(View.GONE);
                } else {
                    firstNameCancelBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        lastNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(lastNameField.getText().toString())) {
                    lastNameCancelBtn.setVisibility(View.GONE);
                } else {
                    lastNameCancelBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(emailField.getText().toString())) {
                    emailCancelBtn.setVisibility(View.GONE);
                } else {
                    emailCancelBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(passwordField.getText().toString())) {
                    passwordCancelBtn.setVisibility(View.GONE);
                } else {
                    passwordCancelBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(confirmPasswordField.getText().toString())) {
                    confirmPasswordCancelBtn.setVisibility(View.GONE);
                } else {
                    confirmPasswordCancelBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        refCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(refCode.getText().toString())) {
                    refCodeCancelBtn.setVisibility(View.GONE);
                } else {
                    refCodeCancelBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Prefill details when an earlier sign up was not completed
        if(isSignUpIncomplete)
        {
            // These setText calls come after the watchers are attached, so prefilled fields also
            // show their clear icons.
            if(curEmail!=null)
            {
                emailField.setText(curEmail);
            }
            if(curFirstName!=null)
            {
                firstNameField.setText(curFirstName);
            }
        }




    }

    /**
     * Runs every check without returning early, so every bad field gets its error message at once.
     * Errors are cleared first, so a field that was fixed loses its old message.
     */
    public boolean checkRequiredFeilds() {
        // Reset errors.
        firstNameField.setError(null);
        lastNameField.setError(null);

        emailField.setError(null);
        passwordField.setError(null);
        confirmPasswordField.setError(null);
        String firstname = firstNameField.getText().toString();
        String lastname = lastNameField.getText().toString();
        String emailid = emailField.getText().toString();
        String password1 = passwordField.getText().toString();
        String password2 = confirmPasswordField.getText().toString();

        // focusView is overwritten by each failing check, so focus lands on the lowest failing
        // field. For example, if both first name and password fail, focus goes to the password
        // field.
        boolean cancel = false;
        View focusView = null;

        // Checking for Valid First Name and Last name
        if (TextUtils.isEmpty(firstname)) {
            firstNameField.setError(getString(R.string.error_field_required));
            focusView = firstNameField;
            cancel = true;
        }
        // The referral code is not validated here and may be empty.
        if (TextUtils.isEmpty(lastname)) {
            lastNameField.setError(getString(R.string.error_field_required));
            focusView = lastNameField;
            cancel = true;
        }
        // Check for a valid email address.
        if (TextUtils.isEmpty(emailid)) {
            emailField.setError(getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        } else if (!isEmailValid(emailid)) {
            emailField.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }

        // Check for a valid password.
        if (TextUtils.isEmpty(password1)) {
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        } else if (!isPasswordValid(password1)) {
            passwordField.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        }
        //Check For Confirm Password
        if (TextUtils.isEmpty(password2)) {
            confirmPasswordField.setError(getString(R.string.error_field_required));
            focusView = confirmPasswordField;
            cancel = true;
        } else if (!isConfirmPasswordValid(password2)) {
            confirmPasswordField.setError(getString(R.string.error_invalid_confirm_password));
            focusView = confirmPasswordField;
            cancel = true;
        }

        // When cancel is true, at least one check has assigned focusView, so requestFocus has a
        // target.
        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    private boolean isEmailValid(String email) {
        // The only format rule is the presence of "@". "a@b" passes and "ab.com" fails.
        return email.contains("@");

    }

    private boolean isEduEmail(String email) {
        return email.endsWith(".edu");
    }


    private boolean isPasswordValid(String password) {
        return password.length() >= 8;
    }


    private boolean isConfirmPasswordValid(String password) {
        // Returns false if the password field's text is null; otherwise it uses exact
        // String.equals.
        return passwordField.getText() != null ? password.equals(passwordField.getText().toString()) : false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only once callbackManager has been assigned; until then they stop
        // at the superclass.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports a Uri to the host listener. It does nothing after onDetach has cleared mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        // Assumes the host has a support action bar; getSupportActionBar returning null would
        // throw here. The title is reset on every resume, including when returning from the back
        // stack.
        signUpActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        signUpActivity.getSupportActionBar().setHomeButtonEnabled(true);
        signUpActivity.getSupportActionBar().setTitle("Sign up");
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, otherwise attaching fails with a
        // RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. After this the bus no longer delivers
        // responses to the fragment.
        KavaBus.getInstance().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped here so the fragment holds no reference to a detached activity. onButtonPressed
        // checks for null.
        mListener = null;
    }

    public void showtoast(final String msg) {
        // Posting through runOnUiThread lets the toast be shown even when the caller is not on the
        // main thread.
        signUpActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(signUpActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onPause() {
        // Hides the soft keyboard for each of the five main fields so it does not stay open over
        // the next screen.
        InputMethodManager inputManager = (InputMethodManager) signUpActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(confirmPasswordField.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(firstNameField.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(lastNameField.getWindowToken(), 0);
        super.onPause();
    }

    private void showProgress() {
        // A new dialog is created on every call and the field points to the newest one. Setting it
        // non-cancelable stops the user from dismissing it while the request is pending.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("loading");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void stopProgress() {
        // Safe to call before any dialog exists; it does nothing while progressDialog is still
        // null.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Otto calls this for String events posted on KavaBus while the fragment is registered. The
     * dialog is stopped whatever the response is.
     */
    @Subscribe
    public void signupResponse(String response) {
        stopProgress();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Utilities.appendLog("normal signup  response"+response+" SignUpFragment:549");

        // Matching is exact and case-sensitive on three strings. Any other string only stops the
        // progress dialog and applies an editor that may be empty.
        if (response.equals("SignupSuccess")) {
            // Copies the static Constants.currentUserKeys into preferences. The write lands when
            // apply runs at the end of the method.
            editor.putString("currentUserKeys", Constants.currentUserKeys);
            // commitAllowingStateLoss lets the transaction go through even if the response arrives
            // after the activity saved its state. addToBackStack lets Back return to this form.
            getActivity().getSupportFragmentManager().beginTransaction().
                    replace(R.id.container_signup, universityInfoFragment).addToBackStack(null).commitAllowingStateLoss();
            Utilities.appendLog("normal signup success responsecall university screen SignUpFragment:557");

        } else if(response.equals("SignupFailure")) {

            showtoast("User already exists, use a different email address.");
        }
        else if (response.equals("Invalid Promocode"))
        {
            showtoast("Invalid Promocode");

        }
        // Runs on every path, so the success key is saved. The failure paths apply an empty edit.
        editor.apply();

    }

    @Override
    public void response(int responseCode) {

    }

    /**
     * Each clear icon is forwarded to clearAction with its own id. The root layout only hides the
     * keyboard.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.root_view_sign_up_form:
                Utilities.hideKeyboard(signUpActivity);
                break;
            case R.id.firstNameCancelBtn:
                clearAction(R.id.firstNameCancelBtn);
                break;
            case R.id.lastNameCancelBtn:
                clearAction(R.id.lastNameCancelBtn);
                break;
            case R.id.userEmailCancelBtn:
                clearAction(R.id.userEmailCancelBtn);
                break;
            case R.id.passwordCancelBtn:
                clearAction(R.id.passwordCancelBtn);
                break;
            case R.id.confirmPasswordCancelBtn:
                clearAction(R.id.confirmPasswordCancelBtn);
                break;
            case R.id.refCodeCancelBtn:
                clearAction(R.id.refCodeCancelBtn);
                break;
            default:
                break;
        }
    }

    /**
     * Setting the text to "" fires the field's watcher, which hides the icon. clearAction
     * therefore does not need to touch visibility itself.
     */
    public void clearAction(int viewID) {
        switch (viewID)
        {
            case R.id.firstNameCancelBtn:
                firstNameField.setText("");
                break;
            case R.id.lastNameCancelBtn:
                lastNameField.setText("");
                break;
            case R.id.userEmailCancelBtn:
                emailField.setText("");
                break;
            case R.id.passwordCancelBtn:
                passwordField.setText("");
                break;
            case R.id.confirmPasswordCancelBtn:
                confirmPasswordField.setText("");
                break;
            case R.id.refCodeCancelBtn:
                refCode.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId())
        {
           case R.id.userEmail:
                if(!hasFocus)
                {
                    inputManager.hideSoftInputFromWindow(emailField.getWindowToken(),0);
                    emailCancelBtn.setVisibility(View.GONE);

                }
                else
                {
                    if(!TextUtils.isEmpty(emailField.getText().toString()))
                    {
                        emailCancelBtn.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.password:
                if(!hasFocus)
                {
                    inputManager.hideSoftInputFromWindow(passwordField.getWindowToken(),0);
                    passwordCancelBtn.setVisibility(View.GONE);
                }
                else
                {
                    if(!TextUtils.isEmpty(passwordField.getText().toString()))
                    {
                        passwordCancelBtn.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.firstName:
                if(!hasFocus)
                {
                    inputManager.hideSoftInputFromWindow(firstNameField.getWindowToken(),0);
                    firstNameCancelBtn.setVisibility(View.GONE);
                }
                else
                {
                    if(!TextUtils.isEmpty(firstNameField.getText().toString()))
                    {
                        firstNameCancelBtn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.lastName:
                if(!hasFocus)
                {
                    inputManager.hideSoftInputFromWindow(lastNameField.getWindowToken(),0);
                    lastNameCancelBtn.setVisibility(View.GONE);
                }
                else
                {
                    if(!TextUtils.isEmpty(lastNameField.getText().toString()))
                    {
                        lastNameCancelBtn.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.confirmPassword:
                if(!hasFocus)
                {
                    inputManager.hideSoftInputFromWindow(confirmPasswordField.getWindowToken(),0);
                    confirmPasswordCancelBtn.setVisibility(View.GONE);
                }
                else
                {
                    if(!TextUtils.isEmpty(confirmPasswordField.getText().toString()))
                    {
                        confirmPasswordCancelBtn.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.refCode:
                if(!hasFocus)
                {
                    inputManager.hideSoftInputFromWindow(refCode.getWindowToken(),0);
                    refCodeCancelBtn.setVisibility(View.GONE);
                }
                else
                {
                    if(!TextUtils.isEmpty(refCode.getText().toString()))
                    {
                        refCodeCancelBtn.setVisibility(View.VISIBLE);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu=menu;
        getActivity().getMenuInflater().inflate(R.menu.activity_home_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if(item!=null)
        {
            int id=item.getItemId();
            switch (id) {
                case android.R.id.home: {
                    // Delegates up navigation to SignUpActivity.backClick, so the host decides how
                    // going back works.
                    signUpActivity.backClick();
                    break;
                }
                default:
                    break;
            }
        }

        return true;
    }



    /**
     * Contract that onAttach enforces on the host; onButtonPressed is the only caller in this
     * class.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
