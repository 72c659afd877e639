/*
 * Runs a four-box SMS code screen inside SignUpActivity. The text watchers enable the continue
 * button once every box holds input, and the click sends the code and phone number to
 * AccountServiceImpl for verification. Results come back through response(int), which branches on
 * numeric codes. A passed check either writes the mobile number into the stored user keys, or
 * passes Register details to NM.auth().authenticate, whose success sends the Firebase uid on
 * through sendQuickBloxUserInfo. Before each service call, accountServices is rebuilt with the
 * callback interface that call reports through, and MyPrefs supplies the keys, email and password.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import co.chatsdk.core.session.NM;
import co.chatsdk.core.types.AccountDetails;
import co.chatsdk.ui.utils.AppBackgroundMonitor;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.SignUpActivity;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.json.models.RingCaptchaErrorRes;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class VerifyPhoneFragment extends Fragment implements AccountServiceImpl.VerifySmsCodeCallback, View.OnClickListener,AccountServiceImpl.MobileUpdateCallback,AccountServiceImpl.SignUpCallback {

    /**
     * One box per digit of the four-character code; focus moves 1→2→3→4 and back to 1 as each box
     * receives text.
     */
    EditText otpEdit1, otpEdit2, otpEdit3, otpEdit4;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    RelativeLayout verify_no_continue_button_layout;
    Button continueBtn;
    private OnFragmentInteractionListener mListener;
    private SignUpActivity signUpActivity;
    /**
     * Replaced before most service calls, so its callback interface always matches the request
     * just sent. Whichever instance is current at the time is the one afterLogin uses.
     */
    AccountServices accountServices;
    private String phoneNum;
    ProgressBar progress_bar_verify_no_Btn;
    ProgressDialog progressDialog;
    DatabaseManager databaseManager;
    Users dbUsers;
    ProfileRequest profileRequest;
    public static final String MY_PREFERENCES = "MyPrefs";
    private SharedPreferences sharedPreferences = null;
    public Menu menu = null;
    /**
     * Guards authenticateWithDetails so a second tap can't start a second authentication while one
     * is in flight; it is reset in doFinally on both success and error.
     */
    private boolean authenticating = false;



    public VerifyPhoneFragment() {
        // Required empty public constructor
    }


    /**
     * Only param1 and param2 are set here. phoneNumber and isMobileChanged are read from the same
     * arguments bundle, so a caller must add them, or the continue click never sends a request.
     */
    public static VerifyPhoneFragment newInstance(String param1, String param2) {
        VerifyPhoneFragment fragment = new VerifyPhoneFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Chooses the branch in response code 1: true means the number is being changed, false means a
     * fresh sign-up continues to registration.
     */
    private Boolean isMobileChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getBoolean yields false when the isMobileChanged key is absent, so a missing key
        // selects the sign-up path.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            phoneNum = getArguments().getString("phoneNumber");
            isMobileChanged = getArguments().getBoolean("isMobileChanged");
        }
        // The cast requires the host activity to be SignUpActivity; later UI work, dialogs and
        // preferences all go through it.
        signUpActivity = (SignUpActivity) getActivity();
        accountServices = new AccountServiceImpl(getContext(), (AccountServiceImpl.VerifySmsCodeCallback) this);
        sharedPreferences = this.getActivity().getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        // The JSON saved as currentUserKeys is parsed into profileRequest. Its client and server
        // unique ids are sent later by afterLogin and signUpUser, and profileRequest stays null
        // when the key is missing.
        String keys = sharedPreferences.getString("currentUserKeys", null);
        Gson gson = new Gson();
        if (keys != null) {
            profileRequest = gson.fromJson(keys, ProfileRequest.class);
        }
        databaseManager = new DatabaseManager(signUpActivity);
        dbUsers = databaseManager.getTopUser();
        setHasOptionsMenu(true);
        progressDialog = new ProgressDialog(signUpActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_verify_phone, container, false);
        otpEdit1 = view.findViewById(R.id.otp1);
        otpEdit2 = view.findViewById(R.id.otp2);
        otpEdit3 = view.findViewById(R.id.otp3);
        otpEdit4 = view.findViewById(R.id.otp4);
        final LinearLayout linearLayout = view.findViewById(R.id.root_view_verify_mobile);
        linearLayout.setOnClickListener(this);
        continueBtn = view.findViewById(R.id.verify_no_continue_button);
        verify_no_continue_button_layout = view.findViewById(R.id.verify_no_continue_button_layout);
        progress_bar_verify_no_Btn = view.findViewById(R.id.progress_bar_verify_no_Btn);
        progress_bar_verify_no_Btn.setVisibility(View.GONE);
        // The button starts disabled because all four boxes are empty.
        changeBtnState(false);
        continueBtn.setOnClickListener(this);
        otpEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each watcher checks that its own box is non-empty and that the other three boxes
                // hold three characters combined. For example, typing "5" here while the others
                // hold "1", "2" and "3" gives "123", length 3, so the button is enabled.
                String value = s.toString();
                String totalVal = otpEdit2.getText().toString() + otpEdit3.getText().toString() + otpEdit4.getText().toString();
                if(!TextUtils.isEmpty(value) && totalVal.length()==3)
                {
                    changeBtnState(true);
                }
                else {
                    changeBtnState(false);
                }
                // Focus advances only when text is added, so clearing a box leaves the cursor
                // where it is.
                if (!TextUtils.isEmpty(value)) {
                    otpEdit2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                String totalVal = otpEdit1.getText().toString() + otpEdit3.getText().toString() + otpEdit4.getText().toString();
                if(!TextUtils.isEmpty(value) && totalVal.length()==3)
                {
                    changeBtnState(true);
                }
                else {
                    changeBtnState(false);
                }
                if (!TextUtils.isEmpty(value)) {
                    otpEdit3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpEdit3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                String totalVal = otpEdit2.getText().toString() + otpEdit1.getText().toString() + otpEdit4.getText().toString();
                if(!TextUtils.isEmpty(value) && totalVal.length()==3)
                {
                    changeBtnState(true);
                }
                else {
                    changeBtnState(false);
                }
                if (!TextUtils.isEmpty(value)) {
                    otpEdit4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        otpEdit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();
                String totalVal = otpEdit2.getText().toString() + otpEdit3.getText().toString() + otpEdit1.getText().toString();
                if(!TextUtils.isEmpty(value) && totalVal.length()==3)
                {
                    changeBtnState(true);
                }
                else {
                    changeBtnState(false);
                }
                if (!TextUtils.isEmpty(value)) {
                    // The last box wraps focus back to the first box rather than leaving focus on
                    // the fourth.
                    otpEdit1.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        otpEdit1.requestFocus();
        return view;
    }

    @Override
    public void onResume() {
        signUpActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        signUpActivity.getSupportActionBar().setHomeButtonEnabled(true);
        signUpActivity.getSupportActionBar().setTitle("SMS Verification");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden against each box's window token so it doesn't stay open when the
        // screen goes to the background.
        InputMethodManager inputManager = (InputMethodManager) signUpActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(otpEdit1.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(otpEdit2.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(otpEdit3.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(otpEdit4.getWindowToken(), 0);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener, otherwise attaching fails at once
        // with a RuntimeException.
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu leaves this screen with no option items while options-menu callbacks
        // stay enabled.
        this.menu = menu;
        this.menu.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();
            switch (id) {
                // The up/home item is consumed and does nothing, so pressing it doesn't leave this
                // step.
                case android.R.id.home:
                    return true;
            }
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void response(int responseCode) {
        // Code 1 is the successful verification result. The path taken depends on isMobileChanged.
        if (responseCode == 1) {
            if(isMobileChanged)
            {

                updateMobileNum();
            }
            else {


                // These UI changes go through runOnUiThread so they run on the main thread
                // whatever thread delivers the callback. They show the spinner and lock the button
                // while registration runs.
                signUpActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        progress_bar_verify_no_Btn.setVisibility(View.VISIBLE);
                        continueBtn.setEnabled(false);
                        continueBtn.setClickable(false);
                        continueBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
                        verify_no_continue_button_layout.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
                    }
                });
                sharedPreferences.getString("loggedInUser", null);
                Utilities.generateClientId(16);
                sharedPreferences.getString("loggedInUserEmail", null);




                // accountServices is swapped for a SignUpCallback instance before registering, so
                // the sendQuickBloxUserInfo call made in afterLogin reports back through this
                // fragment as a sign-up callback.
                signUpActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        AccountServiceImpl.SignUpCallback signupCallback=VerifyPhoneFragment.this;
                        accountServices = new AccountServiceImpl(getContext(), signupCallback);
                        firebaseRegister("");


                    }
                });

            }


        } else if (responseCode == 3) {
            // Code 3 clears the flag and shows a message without "error" in it, so pressing Ok in
            // showtoast finishes the activity.
            if(isMobileChanged)
            {
                isMobileChanged=false;
                showtoast("Mobile number verified and updated");
            }

        }
        else if(responseCode==4)
        {
            System.out.println("Error in mobile num updation");
            // The message contains "Error", so the dialog closes but the activity stays open and
            // the user can try again.
            showtoast("Error: mobile number could not be updated, please try again");
        }
        else if(responseCode==41)
        {

            /*
            Mobile updation is done, now we should continue it to Home Activity (Chat Page)*/
            Intent intent=new Intent(getActivity(), HomeActivity.class);
            // Both flags are written before HomeActivity starts. apply() saves them
            // asynchronously, so the write does not block the launch.
            SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
            preferencesEditor.putBoolean("isSmsVerified", true);
            preferencesEditor.putBoolean("isLoggedIn", true);
            preferencesEditor.apply();
            updateMobileNum();
            // Clearing the task means Back from HomeActivity cannot return to the sign-up screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            signUpActivity.startActivity(intent);

        }
        else if(responseCode==42)
        {
            System.out.println("Error in QBDetails Update");
        }
        else {
            // Any other code is shown as a failure. The message comes from the JSON in
            // Constants.ringCaptchaErrorMsg when it is non-empty; otherwise a freshly built
            // RingCaptchaErrorRes supplies it.
            RingCaptchaErrorRes ringCaptchaErrorRes = new RingCaptchaErrorRes();
            if (Constants.ringCaptchaErrorMsg != null && !Constants.ringCaptchaErrorMsg.equals("")) {
                Gson gson = new Gson();
                ringCaptchaErrorRes = gson.fromJson(Constants.ringCaptchaErrorMsg, RingCaptchaErrorRes.class);
            }
            showtoast("Error: " + ringCaptchaErrorRes.getMessage());

        }
    }

    //update user profile with phone number
    public void updateMobileNum() {
        JsonParser parser = new JsonParser();
        // The in-memory Constants.currentUserKeys wins; the saved currentUserKeys preference is
        // used only when that is null.
        String userKeys = Constants.currentUserKeys != null ? Constants.currentUserKeys : sharedPreferences.getString("currentUserKeys", null);
        JsonObject mobileObject;
        mobileObject = parser.parse(userKeys).getAsJsonObject();
        // Hyphens are removed before sending, so for example "555-123-4567" is stored as
        // "5551234567".
        mobileObject.addProperty("mobileNumber", phoneNum.replaceAll("-", ""));
        accountServices = new AccountServiceImpl(getContext(), (AccountServiceImpl.MobileUpdateCallback) this);
        accountServices.setUserMobileNumber(mobileObject);

    }
    //update quickBlox user Log and password details
    public void signUpUser(String logid, String password,String email) {
        // This does the same backend call as afterLogin but takes the login id from the caller
        // instead of from the Firebase user.
        accountServices = new AccountServiceImpl(getContext(), (AccountServiceImpl.SignUpCallback) this);
        accountServices.sendQuickBloxUserInfo(profileRequest.getClientUniqueId(), profileRequest.getServerUniqueId(), email, password, logid);
    }



    /**
     * Despite the name, this shows a modal AlertDialog that can't be cancelled. On Ok, the
     * activity is finished unless the message contains "error" in any case, so error dialogs keep
     * the user on this screen.
     */
    public void showtoast(final String msg) {
        signUpActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(signUpActivity);
                builder.setMessage(msg);
                builder.setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!msg.toLowerCase().contains("error")) {
                            getActivity().finish();
                        }

                    }
                });
                builder.show();


            }
        });


    }

    /**
     * Enabled state, clickability and background drawable are changed together so the button's
     * look always matches whether it responds.
     */
    public void changeBtnState(Boolean b) {
        continueBtn.setEnabled(b);
        continueBtn.setClickable(b);
        if (b) {
            continueBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));
        } else {
            continueBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // A tap on the empty root layout hides the keyboard.
            case R.id.root_view_verify_mobile:
                Utilities.hideKeyboard(signUpActivity);
                break;
            case R.id.verify_no_continue_button:
                // The four boxes are joined in order. A request is sent only when the result is
                // exactly four characters, phoneNum is non-empty and a service instance exists.
                String value = otpEdit1.getText().toString()+otpEdit2.getText().toString()+otpEdit3.getText().toString()+otpEdit4.getText().toString();
                if (value.length()==4 && value != null && !value.equals("") && phoneNum != null && !phoneNum.equals("") && accountServices != null) {

                    // The service is rebuilt with the verify callback because an earlier step may
                    // have left a mobile-update or sign-up instance in place.
                    accountServices = new AccountServiceImpl(getContext(), (AccountServiceImpl.VerifySmsCodeCallback) this);
                    accountServices.verifySmsCode(phoneNum, "YOUR_RINGCAPTCHA_API_KEY", value);
                }
                break;
        }

    }
    public void firebaseRegister(String hyphenateUserName) {
        // The preferences are reloaded here if the field is null.
        if (sharedPreferences == null) {
            sharedPreferences = signUpActivity.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        }
        sharedPreferences.getString("username", "username");
        // The defaults are used only when sign-up never saved these keys. The saved mailId becomes
        // the account username.
        String password = sharedPreferences.getString("password", "password");
        String mailId = sharedPreferences.getString("mailId", "username@gmail.com");

        AccountDetails details = new AccountDetails();
        details.type = AccountDetails.Type.Register;
        details.username = mailId;
        details.password = password;

        authenticateWithDetails(details);
    }

    public void authenticateWithDetails(AccountDetails details) {

        if (!authenticating) {
            authenticating = true;

            // observeOn puts the success and error handlers on the main thread, which the error
            // handler needs because it touches views.
            NM.auth().authenticate(details)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            authenticating = false;
                        }
                    })
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            afterLogin();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            // On failure the spinner is hidden and the button and its layout are
                            // re-enabled, so the user can retry after closing the error dialog.
                            progress_bar_verify_no_Btn.setVisibility(View.GONE);
                            changeBtnState(true);
                            verify_no_continue_button_layout.setBackground(getResources().getDrawable(R.drawable.btn_border));
                            showtoast("Error: " + throwable.getMessage());
                        }
                    });
        }
    }

    protected void afterLogin() {
        // This runs only after authentication succeeds. Without a current Firebase user, nothing
        // is sent and the screen stays in its loading state.
        AppBackgroundMonitor.shared().setEnabled(true);
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        FirebaseUser currUser = mAuth.getCurrentUser();

        if(currUser != null) {
            String email = sharedPreferences.getString("mailId", null);
            String password = sharedPreferences.getString("password", null);
            String userFirebaseId = currUser.getUid();
            // The Firebase uid is passed in the login-id slot, along with the saved email and
            // password and the ids from profileRequest. The reply arrives at response through the
            // sign-up callback set up in code 1.
            accountServices.sendQuickBloxUserInfo(profileRequest.getClientUniqueId(), profileRequest.getServerUniqueId(), email, password, userFirebaseId);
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
