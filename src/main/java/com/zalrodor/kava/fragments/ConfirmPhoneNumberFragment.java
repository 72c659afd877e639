/*
 * Collects a phone number during sign-up, asks the account service to send a verification SMS to
 * it, then opens the code-entry screen. A tap on continue disables the button, shows a spinner and
 * builds a dialing prefix from the network country. It then either sends the SMS or, when the same
 * number is tapped again within a minute, skips straight to the next screen. The service reports
 * back through response, which either opens the verification fragment or restores the button and
 * shows the parsed error in a dialog. prevMobileNo and prevTime are shared between the click
 * handler and that callback.
 */
package com.zalrodor.kava.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.SignUpActivity;
import com.zalrodor.kava.json.models.Country;
import com.zalrodor.kava.json.models.RingCaptchaErrorRes;
import com.zalrodor.kava.listeners.KavaTextChangeListener;
import com.zalrodor.kava.models.Iso2Phone;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for both the continue button and the root layout, and as the SMS
 * callback that AccountServiceImpl reports results to.
 */
public class ConfirmPhoneNumberFragment extends Fragment implements View.OnClickListener , AccountServiceImpl.SmsCallback {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    EditText phoneNoEdit;
    Button continueBtn;
    private TextView neverMind;
    AccountServices accountServices;
    /**
     * Read from the arguments and handed unchanged to the verification fragment in gotoOTPScreen.
     */
    private boolean isMobileChanged;
    private SignUpActivity signUpActivity;
    private VerifyPhoneFragment verifyPhoneFragment;
    /**
     * Optional number to prefill, read from the "phoneNumber" argument key.
     */
    String phoneNumber;
    RelativeLayout phone_no_continue_button_layout;
    ProgressBar progress_bar_phone_no_Btn;

    /**
     * Sets only the two param keys, so a caller that needs isMobileChanged or phoneNumber read in
     * onCreate must supply its own Bundle with those keys.
     */
    public static ConfirmPhoneNumberFragment newInstance(String param1, String param2) {
        ConfirmPhoneNumberFragment fragment = new ConfirmPhoneNumberFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Menu menu = null;

    public ConfirmPhoneNumberFragment() {
    }

    private List<Country> countries = new ArrayList<>();
    private Gson gson = null;
    Boolean isPushOn = false;
    Boolean isSMSOn = false;
    NotificationViewControllerFragment notificationViewControllerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            isMobileChanged = getArguments().getBoolean("isMobileChanged");
            phoneNumber = getArguments().getString("phoneNumber");
        }
        gson = new Gson();
        // The host must be a SignUpActivity, because the action bar, keyboard, dialog and
        // UI-thread calls all go through this reference.
        signUpActivity = (SignUpActivity) getActivity();
        notificationViewControllerFragment = new NotificationViewControllerFragment();
        // Passing this registers the fragment as the callback, which is how response gets invoked
        // after sendSmS.
        accountServices = new AccountServiceImpl(this.getContext(), this);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_phone_number, container, false);
        verifyPhoneFragment = new VerifyPhoneFragment();
        phoneNoEdit = (EditText) view.findViewById(R.id.phone_no);
        progress_bar_phone_no_Btn = (ProgressBar) view.findViewById(R.id.progress_bar_phone_no_Btn);
        progress_bar_phone_no_Btn.setVisibility(View.GONE);
        continueBtn = (Button) view.findViewById(R.id.phone_no_continue_button);
        // The button starts with the disabled background, and only changeBtnState or the end of a
        // request restores the enabled look.
        continueBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
        continueBtn.setOnClickListener(this);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.root_view_confirm_mobile);
        linearLayout.setOnClickListener(this);

        phoneNoEdit.addTextChangedListener(new KavaTextChangeListener(signUpActivity, phoneNoEdit, continueBtn));
        if (phoneNumber != null && !phoneNumber.equals("")) {
            // Assumes at least six characters and inserts dashes after the third and sixth, so
            // 5551234567 is shown as 555-123-4567.
            String p = phoneNumber.substring(0, 3) + "-" + phoneNumber.substring(3, 6) + "-" + phoneNumber.substring(6);
            phoneNoEdit.setText(p);


        }

        return view;
    }

    /**
     * Keeps the enabled flag, the clickable flag and the background in step, so the button never
     * looks active while it ignores taps.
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


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {

        // Runs on every resume, so the title and up arrow come back when this screen is popped
        // back from the verification fragment.
        signUpActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        signUpActivity.getSupportActionBar().setHomeButtonEnabled(true);
        signUpActivity.getSupportActionBar().setTitle("Phone Number");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        InputMethodManager inputManager = (InputMethodManager)
                signUpActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard so it does not stay open over whichever screen replaces this
        // one.
        inputManager.hideSoftInputFromWindow(phoneNoEdit.getWindowToken(), 0);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnFragmentInteractionListener, otherwise attaching fails
        // immediately with a RuntimeException.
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
            case R.id.root_view_confirm_mobile:
                Utilities.hideKeyboard(signUpActivity);
                break;
            case R.id.phone_no_continue_button:

                // Blocks repeated taps while a request is pending; gotoOTPScreen or the error
                // branch of response turns the button back on.
                progress_bar_phone_no_Btn.setVisibility(View.VISIBLE);
                continueBtn.setClickable(false);
                continueBtn.setEnabled(false);
                continueBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
                TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                countryCode = manager.getNetworkCountryIso();
                String contryCode1 = Locale.getDefault().getCountry();
                // The prefix comes from looking up the network ISO country code; when that code is
                // empty, a fixed prefix is used instead.
                String ccode = Iso2Phone.getPhone(countryCode);
                if (TextUtils.isEmpty(countryCode))
                {
                    ccode="+91";
                }

                String currentPhoneNo = phoneNoEdit.getText().toString();
                if (currentPhoneNo != null && ! currentPhoneNo.equals("")) {
                    long currentTime = new Date().getTime();
                    // Throttles resends of the same number. Send at t=0; a repeat tap at t=30000
                    // gives 30000 > 60000, which is false, so it only opens the OTP screen.
                    // Because prevTime updates on every tap, a further tap at t=90000 gives 60000
                    // > 60000, also false.
                    if ( currentPhoneNo.equals(prevMobileNo)) {
                        if ((currentTime - prevTime) > RING_CAPTCH_TIME_GAP) {
                            // Allow Send
                            accountServices.sendSmS(ccode + PhoneNumberUtils.stripSeparators(phoneNoEdit.getText().toString()), RING_CAPTCHA_API_KEY);
                        } else {
                            //Goto OTP Screen
                            gotoOTPScreen();
                        }
                    }  else {
                        // The number sent has its separators stripped, so 555-123-4567 goes out as
                        // the prefix followed by 5551234567.
                        accountServices.sendSmS(ccode + PhoneNumberUtils.stripSeparators(phoneNoEdit.getText().toString()), RING_CAPTCHA_API_KEY);
                    }
                    // Runs for every non-empty tap, whether an SMS was sent or skipped, and
                    // restarts the one-minute window.
                    prevMobileNo = currentPhoneNo;
                    prevTime = currentTime;
                } else {
                    showtoast("Please enter phone number without country code.");
                }
                break;

        }
    }
    private String prevMobileNo = "";
    String countryCode;
    private long prevTime = 0;
    public static final String RING_CAPTCHA_API_KEY = "YOUR_RINGCAPTCHA_API_KEY";
    // Minimum gap before the same number may be sent another SMS: 1 minute.
    private static final long RING_CAPTCH_TIME_GAP = 60 * 1000;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Keeps the menu for later access and hides the shared done item, because this screen
        // advances through its own button.
        this.menu = menu;
        getActivity().getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        MenuItem doneBtn = menu.findItem(R.id.action_done);
        doneBtn.setTitle("Next");
        doneBtn.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item != null) {
            int id = item.getItemId();

            switch (id) {

                // The up arrow in the action bar behaves the same as the system back button.
                case android.R.id.home:
                    getActivity().onBackPressed();

                    return true;

                default:
                    break;
            }
        }


        return super.onOptionsItemSelected(item);

    }

    /**
     * Shows a modal dialog with a single Ok button, not a toast. It is posted to the UI thread so
     * it can be called from the service callback.
     */
    public void showtoast(String msg) {

        signUpActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder build = new AlertDialog.Builder(signUpActivity);
                build.setMessage(msg);
                build.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                build.show();
        }
        });
    }


    /**
     * Swaps in the notification fragment without a back stack entry, so back does not return here
     * afterwards.
     */
    private void backPressed() {

        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_signup, notificationViewControllerFragment).commit();
    }

    @Override
    public void response(int responseCode) {

        // A code of 1 means the SMS request succeeded; any other value takes the error path.
        if(responseCode==1) {
            //Allow to Proceed to next Screen.
            gotoOTPScreen();

        } else {
            //Show Error Toast.

            signUpActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress_bar_phone_no_Btn.setVisibility(View.GONE);
                    continueBtn.setClickable(true);
                    continueBtn.setEnabled(true);
                    continueBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));
                    // Clearing the stored number makes the next tap with the same number send a
                    // fresh SMS instead of skipping to the OTP screen.
                    prevMobileNo = "";

                }
            });

            RingCaptchaErrorRes ringCaptchaErrorRes = new RingCaptchaErrorRes();
            // The error body is read from a shared static field and parsed with Gson only when it
            // is non-empty; otherwise a fresh RingCaptchaErrorRes supplies the message.
            String err = Constants.ringCaptchaErrorMsg;
            if (err!=null && ! err.equals("")) {
                Gson gson = new Gson();
                ringCaptchaErrorRes = gson.fromJson(err,RingCaptchaErrorRes.class);
            }
            showtoast("Error:" + ringCaptchaErrorRes.getMessage());
        }
    }

    private void gotoOTPScreen() {
        signUpActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress_bar_phone_no_Btn.setVisibility(View.GONE);
                continueBtn.setClickable(true);
                continueBtn.setEnabled(true);
                continueBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));
            }
        });

        Bundle phone = new Bundle();
        // Recomputes the prefix the same way as onClick, so the next screen gets the same country
        // prefix that was used for sending.
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        countryCode = manager.getNetworkCountryIso();
        String ccode = Iso2Phone.getPhone(countryCode);
        if (TextUtils.isEmpty(countryCode))
        {
            ccode="+91";
        }
        // Unlike the SMS request, this keeps whatever separators the field holds, for example the
        // prefix followed by 555-123-4567.
        phone.putString("phoneNumber", ccode+phoneNoEdit.getText().toString());
        phone.putBoolean("isMobileChanged", isMobileChanged);
        verifyPhoneFragment.setArguments(phone);
        // Adding to the back stack lets back return from verification to this screen with its
        // field intact.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_signup, verifyPhoneFragment).addToBackStack(null).commit();
    }

    /**
     * Must be implemented by the host activity, as enforced in onAttach; onButtonPressed forwards
     * to it while the fragment is attached.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
