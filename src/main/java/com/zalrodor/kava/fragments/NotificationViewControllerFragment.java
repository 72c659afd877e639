/*
 * Lets the user choose push and SMS notifications during sign-up, or change them from settings,
 * where a calendar-permission row is also shown on Android 6.0 and later. Each switch toggle
 * writes its flag to the static Constants fields and to the "MyPrefs" shared preferences, and
 * keeps the continue button enabled only while at least one switch is on. Continue sends both
 * flags through AccountServices, and the service reports back through response(int). On success,
 * SMS users without a stored mobile number go to ConfirmPhoneNumberFragment. Otherwise sign-up
 * registers the account with the chat backend and then sends the resulting ids, while settings
 * mode opens HomeActivity. init() must run before initView() because the views read the
 * preferences it loads.
 */
package com.zalrodor.kava.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.chatsdk.core.session.NM;
import co.chatsdk.core.types.AccountDetails;
import co.chatsdk.ui.utils.AppBackgroundMonitor;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.SignUpActivity;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * Acts as click listener, switch listener and AccountServiceImpl.SignUpCallback, so the results of
 * service calls made here come back into response(int) on this same instance.
 */
public class NotificationViewControllerFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AccountServiceImpl.SignUpCallback {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Preference file name used both in init() and in firebaseRegister(); every key this class
     * reads or writes lives in this one file.
     */
    public static final String MY_PREFERENCES = "MyPrefs";

    private String mParam1;
    private String mParam2;


    private TextView noThanksText;
    private TextView smsText, pushText;
    private EditText refCode;
    private Button notify_continue_button;
    private SwitchCompat smsNotifySwitch;
    private SwitchCompat pushNotifySwitch;

    private SwitchCompat calenderSwitch;

    private SignUpActivity signUpActivity;

    private OnFragmentInteractionListener mListener;

    private SharedPreferences sharedPreferences = null;

    /**
     * Filled from the "isPushValue" and "isSmsValue" arguments; Bundle.getBoolean returns false
     * for an absent key, so these end up false rather than null when the keys are missing.
     */
    private Boolean pushValue = false;
    private Boolean smsValue = false;
    private Boolean calValue = false;

    private Boolean initialSetUp = false;
    Boolean isFBSignup = false;
    Boolean isSettings = false;

    /**
     * Snapshot of the flags that were sent; onClick copies them from Constants just before the
     * request, and response() then writes them to the stored user and passes them to
     * ConfirmPhoneNumberFragment.
     */
    Boolean isPushOn = false;
    Boolean isSMSOn = false;
    private boolean isInitialSmsNotification = false;
    /**
     * Taken from the top user row in onResume; in settings mode it decides the initial state of
     * the SMS switch.
     */
    private boolean isSmsEnabled = false;
    private Users users = null;

    private ConfirmPhoneNumberFragment confirmPhoneNumberFragment;
    /**
     * Guards authenticateWithDetails so a second call made while a request is still pending does
     * nothing; doFinally clears it after either success or error.
     */
    private boolean authenticating = false;
    AlertDialog dialog;
    String promoCode;
    ProgressBar progress_bar_Btn;
    RelativeLayout notify_continue_button_layout;
    Gson gson;
    ProfileRequest profileRequest;
    DatabaseManager databaseManager;
    Menu menu;
    ProgressDialog progressDialog;
    AccountServices accountServices;

    public NotificationViewControllerFragment() {
        // Required empty public constructor
    }

    /**
     * Puts only the two string parameters in the arguments, so the boolean keys read in onCreate
     * default to false: sign-up mode with both notifications off.
     */
    public static NotificationViewControllerFragment newInstance(String param1, String param2) {
        NotificationViewControllerFragment fragment = new NotificationViewControllerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    LinearLayout calenderLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            pushValue = getArguments().getBoolean("isPushValue");
            smsValue = getArguments().getBoolean("isSmsValue");
            isFBSignup = getArguments().getBoolean("FbSignUp");
            isSettings = getArguments().getBoolean("isNotificationSettings");
        }

        // Runs here, before onCreateView, because initView reads sharedPreferences and the click
        // handlers need profileRequest and accountServices.
        init();
    }

    public void init() {
        // The cast requires the host to be SignUpActivity; any other host throws
        // ClassCastException while the fragment is being created.
        signUpActivity = (SignUpActivity) getActivity();
        confirmPhoneNumberFragment = new ConfirmPhoneNumberFragment();
        sharedPreferences = signUpActivity.getSharedPreferences(MY_PREFERENCES, 0);
        gson = new Gson();

        String keys = sharedPreferences.getString("currentUserKeys", null);

        // profileRequest stays null when no "currentUserKeys" JSON is stored, and the continue
        // button and afterLogin both read its ids, so those paths depend on this entry being
        // present.
        if (keys != null) {
            profileRequest = gson.fromJson(keys, ProfileRequest.class);
        }

        databaseManager = new DatabaseManager(signUpActivity);
        // Passing this as the callback is what routes the service's result codes to response(int).
        accountServices = new AccountServiceImpl(getContext(), this);

        // Without this call onCreateOptionsMenu and onOptionsItemSelected would not be invoked,
        // and the Up arrow would do nothing.
        setHasOptionsMenu(true);
        progressDialog = new ProgressDialog(signUpActivity);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notification_view_controller, container, false);
        initView(view);

        return view;
    }

    public void initView(View view) {

        progress_bar_Btn = (ProgressBar) view.findViewById(R.id.progress_bar_Btn);
        notify_continue_button_layout = (RelativeLayout) view.findViewById(R.id.notify_continue_button_layout);
        progress_bar_Btn.setVisibility(View.GONE);

        noThanksText = (TextView) view.findViewById(R.id.noThanksText);
        smsText = (TextView) view.findViewById(R.id.smsText);
        pushText = (TextView) view.findViewById(R.id.pushText);
        smsNotifySwitch = (SwitchCompat) view.findViewById(R.id.smsNotifySwitch);
        pushNotifySwitch = (SwitchCompat) view.findViewById(R.id.pushNotifySwitch);

        calenderSwitch = (SwitchCompat) view.findViewById(R.id.calenderSwitch);
        calenderLayout = (LinearLayout) view.findViewById(R.id.calenderLayout);

        notify_continue_button = (Button) view.findViewById(R.id.notify_continue_button);

        notify_continue_button.setOnClickListener(this);
        noThanksText.setOnClickListener(this);

        // The listeners are attached before the setChecked calls below, so a programmatic change
        // of state also runs onCheckedChanged, which updates Constants and the stored flags.
        smsNotifySwitch.setOnCheckedChangeListener(this);
        pushNotifySwitch.setOnCheckedChangeListener(this);

        // The stored value is applied first, but pushValue is a non-null Boolean here, so the
        // argument value replaces it on the next line.
        pushNotifySwitch.setChecked(sharedPreferences.getBoolean("isPushNotifyOn", false));

        if (pushValue != null) {
            pushNotifySwitch.setChecked(pushValue);
            isPushOn = pushValue;
        }


        if (smsValue != null) {
            isSMSOn = smsValue;
        }

        calenderLayout.setOnClickListener(this);
        calenderSwitch.setClickable(false);

        // Applies the same rule as onCheckedChanged: the button is usable only while at least one
        // switch is on. For example, with push off and SMS off it is greyed out.
        if (!pushNotifySwitch.isChecked() && !smsNotifySwitch.isChecked()) {
            notify_continue_button.setEnabled(false);
            notify_continue_button.setClickable(false);
            notify_continue_button_layout.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
        } else {
            notify_continue_button.setEnabled(true);
            notify_continue_button.setClickable(true);
            notify_continue_button_layout.setBackground(getResources().getDrawable(R.drawable.btn_border));
        }

        if (isSettings) {
            notify_continue_button.setText("Confirm Changes");
        } else {
            notify_continue_button.setText("Continue");
        }

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        // The SMS switch is set here rather than in initView, so its state is re-read every time
        // the fragment resumes.
        boolean smsVerified = sharedPreferences.getBoolean("isSmsVerified", false);

        users = databaseManager.getTopUser();

        if (users != null) {
            isSmsEnabled = users.getIsSMSNotificationEnabled();
        }

        this.isInitialSmsNotification = smsVerified;

        // Settings mode shows the SMS state saved on the user row, and sign-up shows the in-memory
        // Constants flag. Either setChecked can run onCheckedChanged and recompute the continue
        // button.
        if (isSettings) {
            smsNotifySwitch.setChecked(isSmsEnabled);
        } else {
            smsNotifySwitch.setChecked(Constants.isSMSNotifyOn);
        }

        // Re-enables the switches that the sign-up branch of response() disabled while
        // registration ran.
        smsNotifySwitch.setClickable(true);
        smsNotifySwitch.setEnabled(true);
        pushNotifySwitch.setClickable(true);
        pushNotifySwitch.setEnabled(true);

        signUpActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        signUpActivity.getSupportActionBar().setHomeButtonEnabled(true);
        signUpActivity.getSupportActionBar().setTitle("Notifications Setup");

        if (isSettings) {
            signUpActivity.getSupportActionBar().setTitle("Settings");
        }

        // Runtime permissions exist only from API 23, so the calendar row is shown only there and
        // only in settings mode. Its switch mirrors whether WRITE_CALENDAR is currently granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isSettings) {
                calenderSwitch.setVisibility(View.VISIBLE);
                calenderLayout.setVisibility(View.VISIBLE);
                initialSetUp = true;

                if (checkVersionPermission()) {
                    calenderSwitch.setChecked(true);
                } else {
                    calenderSwitch.setChecked(false);
                }
                initialSetUp = false;
            } else {
                calenderSwitch.setVisibility(View.GONE);
                calenderLayout.setVisibility(View.GONE);
            }

        } else {
            calenderSwitch.setVisibility(View.GONE);
            calenderLayout.setVisibility(View.GONE);
        }

        super.onResume();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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


    /**
     * Continue sends the Constants flags rather than the switch states; the two agree because
     * every switch change writes through onCheckedChanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notify_continue_button:

                isPushOn = Constants.isPushNotifyOn;
                isSMSOn = Constants.isSMSNotifyOn;
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // Turning SMS off clears the verified flag, and it is written before the request
                // goes out.
                if (!smsNotifySwitch.isChecked()) {
                    editor.putBoolean("isSmsVerified", false);
                }
                editor.apply();
                accountServices.setUserNotificationType(profileRequest.getServerUniqueId(),profileRequest.getClientUniqueId(), Constants.isPushNotifyOn, Constants.isSMSNotifyOn, null);

                break;
            // The calendar switch is not clickable (see initView), so taps on its row arrive here
            // and open the system app-details screen.
            case R.id.calenderLayout:
                openPermissionsSettings();
                break;
            case R.id.calenderSwitch:
                openPermissionsSettings();
                break;
            // Leaves without calling the service; any flags already written by switch toggles stay
            // in Constants and the preferences.
            case R.id.noThanksText:
                Intent intent = new Intent(signUpActivity, HomeActivity.class);
                startActivity(intent);
        }
    }

    /**
     * Opens this app's page in system settings so the user can grant or revoke permissions there.
     * Request code 201 is the one onActivityResult checks.
     */
    public void openPermissionsSettings() {
        Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        callGPSSettingIntent.addCategory(Intent.CATEGORY_DEFAULT);
        callGPSSettingIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        callGPSSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callGPSSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        callGPSSettingIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivityForResult(callGPSSettingIntent, 201);
    }


    /**
     * One editor collects the change and is applied once at the end. Example: with SMS off,
     * turning push off sets Constants.isPushNotifyOn false, stores "isPushNotifyOn" false, and
     * disables the continue button.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (buttonView.getId()) {
            case R.id.smsNotifySwitch:
                if (isChecked) {
                    Constants.isSMSNotifyOn = true;
                    editor.putBoolean("isSMSNotifyOn", true);


                    notify_continue_button.setEnabled(true);
                    notify_continue_button.setClickable(true);
                    notify_continue_button_layout.setBackground(getResources().getDrawable(R.drawable.btn_border));

                } else {

                    Constants.isSMSNotifyOn = false;
                    editor.putBoolean("isSMSNotifyOn", false);

                    if (!pushNotifySwitch.isChecked()) {
                        notify_continue_button.setEnabled(false);
                        notify_continue_button.setClickable(false);
                        notify_continue_button_layout.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
                    }
                }
                break;
            case R.id.pushNotifySwitch:

                if (isChecked) {
                    Constants.isPushNotifyOn = true;
                    editor.putBoolean("isPushNotifyOn", true);

                    notify_continue_button.setEnabled(true);
                    notify_continue_button.setClickable(true);
                    notify_continue_button_layout.setBackground(getResources().getDrawable(R.drawable.btn_border));

                } else {
                    Constants.isPushNotifyOn = false;
                    editor.putBoolean("isPushNotifyOn", false);

                    if (!smsNotifySwitch.isChecked()) {
                        notify_continue_button.setEnabled(false);
                        notify_continue_button.setClickable(false);
                        notify_continue_button_layout.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
                    }
                }
                break;
        }
        editor.apply();
    }


    /**
     * The permission state is queried again instead of relying on resultCode, because the settings
     * screen is where the grant may have changed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (requestCode) {
            case 201:
                if (checkVersionPermission()) {
                    Constants.isCalendarEventsOn = true;
                    editor.putBoolean("isCalendarEventsOn", true);
                } else {
                    Constants.isCalendarEventsOn = false;
                    editor.putBoolean("isCalendarEventsOn", false);
                }
                editor.apply();
                break;
            default:
                break;
        }
    }

    /**
     * Codes are handled by value: 11 runs the success flow below, 41 opens HomeActivity, and 12
     * and 42 show the same retry toast. Any other code is ignored.
     */
    @Override
    public void response(int responseCode) {


        if (responseCode == 11) {
            String mobileNo = null;

            // users is loaded in onResume and is null when no row exists, in which case nothing is
            // saved and the mobile number counts as missing.
            if (users != null) {
                mobileNo = users.getMobileNumber();
                users.setIsPushNotificationEnabled(isPushOn);
                users.setIsSMSNotificationEnabled(isSMSOn);
                databaseManager.updateUser(users);
            }

            // Example: SMS checked and a stored mobile number of "" leads to the phone
            // confirmation screen, which is added to the back stack so Back returns here.
            if (smsNotifySwitch.isChecked() && (mobileNo == null || mobileNo.equals(""))) {

                Bundle bundle = new Bundle();

                bundle.putBoolean("isPushValue", isPushOn);
                bundle.putBoolean("isSmsValue", isSMSOn);

                // The "isMobileChanged" key is added only in settings mode, so the confirmation
                // fragment sees it as absent during sign-up.
                if (isSettings) {
                    bundle.putBoolean("isMobileChanged", isSettings);
                }
                confirmPhoneNumberFragment.setArguments(bundle);

                signUpActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_signup, confirmPhoneNumberFragment).addToBackStack(null).commit();
            } else {

                // Sign-up path: first locks the UI and shows the spinner, then starts
                // registration. Both runnables are posted to the UI thread in this order, so the
                // lock is applied before signUpUser runs.
                if (!isSettings) {
                    signUpActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progress_bar_Btn.setVisibility(View.VISIBLE);

                            smsNotifySwitch.setClickable(false);
                            smsNotifySwitch.setEnabled(false);
                            pushNotifySwitch.setClickable(false);
                            pushNotifySwitch.setEnabled(false);

                            signUpActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

                            notify_continue_button.setEnabled(false);
                            notify_continue_button.setClickable(false);
                            notify_continue_button_layout.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
                        }
                    });

                    String password = sharedPreferences.getString("pwd", null);

                    final String loginEmail = sharedPreferences.getString("loggedInUserEmail", null);
                    signUpActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            signUpUser(loginEmail);
                        }
                    });
                } else {
                    Intent intent = new Intent(signUpActivity, HomeActivity.class);
                    startActivity(intent);
                }

            }
        } else if (responseCode == 12) {
            Utilities.showtoast("Something went wrong . Please try again", getActivity());
        } else if (responseCode == 41) {
            Intent intent = new Intent(signUpActivity, HomeActivity.class);
            startActivity(intent);
        } else if (responseCode == 42) {
            Utilities.showtoast("Something went wrong . Please try again", getActivity());
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Returns true only when WRITE_CALENDAR is granted; used both for the switch display in
     * onResume and for the stored flag after returning from settings.
     */
    public Boolean checkVersionPermission() {

        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        getActivity().getMenuInflater().inflate(R.menu.activity_home_menu, menu);
    }

    /**
     * Always returns true, consuming every menu item; only the Up arrow triggers an action, which
     * is the activity's back handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                    getActivity().onBackPressed();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Registers the stored user with the chat backend.
     *
     * @param hyphenateUserName
     */
    public void signUpUser(String hyphenateUserName) {
        firebaseRegister(hyphenateUserName);
    }

    /**
     * Pops the fragment back stack.
     */
    private void backPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * The account is registered under the stored "mailId" value as its username, with "password"
     * as its password. If either key is missing, getString supplies its default text instead.
     */
    public void firebaseRegister(String hyphenateUserName) {

        // Reloads the preferences if they are null, using MODE_PRIVATE, whose value is 0, the same
        // mode init() passes.
        if (sharedPreferences == null) {
            sharedPreferences = signUpActivity.getSharedPreferences(MY_PREFERENCES,
                    Context.MODE_PRIVATE);
        }

        final String username = sharedPreferences.getString("username", "username");
        final String password = sharedPreferences.getString("password", "password");
        final String emailId = sharedPreferences.getString("mailId", "username@gmail.com");


        AccountDetails details = new AccountDetails();
        details.type = AccountDetails.Type.Register;
        details.username = emailId;
        details.password = password;


        authenticateWithDetails(details);

    }

    /**
     * On success afterLogin runs on the main thread. On error the UI locked by response() is
     * unlocked again and a retry toast is shown.
     */
    public void authenticateWithDetails(AccountDetails details) {
        if (!authenticating) {
            authenticating = true;

            NM.auth().authenticate(details)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            authenticating = false;
                        }
                    }).subscribe(new Action() {
                @Override
                public void run() throws Exception {
                    afterLogin();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();

                    progress_bar_Btn.setVisibility(View.GONE);

                    smsNotifySwitch.setClickable(true);
                    smsNotifySwitch.setEnabled(true);
                    pushNotifySwitch.setClickable(true);
                    pushNotifySwitch.setEnabled(true);

                    signUpActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                    notify_continue_button.setEnabled(true);
                    notify_continue_button.setClickable(true);
                    notify_continue_button_layout.setBackground(signUpActivity.getResources().getDrawable(R.drawable.btn_border));

                    Utilities.showtoast("Something went wrong . Please try again", signUpActivity);
                }
            });
        }

    }

    /**
     * Shows a dialog only when none is already showing, and each time it does so it replaces the
     * field with a new ProgressDialog.
     */
    protected void showProgressDialog(String message) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }

        if (!progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Re-enables the chat SDK's background monitor, then, only if Firebase reports a signed-in
     * user, sends both stored ids, the credentials and the Firebase uid through AccountServices,
     * whose result comes back through response(int).
     */
    protected void afterLogin() {
        AppBackgroundMonitor.shared().setEnabled(true);

        FirebaseAuth fAuth = FirebaseAuth.getInstance();
        FirebaseUser fUser = fAuth.getCurrentUser();

        String fireBaseId = "";

        if (fUser != null) {
            String emailId = sharedPreferences.getString("mailId", null);
            String password = sharedPreferences.getString("password", null);
            fireBaseId = fUser.getUid();

            accountServices.sendQuickBloxUserInfo(profileRequest.getClientUniqueId(),
                    profileRequest.getServerUniqueId(), emailId, password, fireBaseId);

        }
    }

    /**
     * Any exception thrown while dismissing is printed and swallowed, so callers never see a
     * failure here.
     */
    protected void dismissProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
