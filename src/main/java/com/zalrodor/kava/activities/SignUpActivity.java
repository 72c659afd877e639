/*
 * Shows sign-up and account-setting screens in one container and picks the first fragment from the
 * launch extras. The extras can ask for an unfinished sign-up, the FbSignUp university step, a
 * university edit, the initial university choice, notification settings or a changed mobile
 * number; otherwise the sign-up options screen opens. The edit screens take their current values
 * from the top user row in the local database. Back either pops the fragment back stack or
 * finishes the activity. System back also switches SMS notifications off on the server when SMS is
 * on but the user has no mobile number.
 */
package com.zalrodor.kava.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.zalrodor.kava.R;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.fragments.ConfirmPhoneNumberFragment;
import com.zalrodor.kava.fragments.NotificationViewControllerFragment;
import com.zalrodor.kava.fragments.SignUpFragment;
import com.zalrodor.kava.fragments.SignUpOptionsFragment;
import com.zalrodor.kava.fragments.UniversityInfoFragment;
import com.zalrodor.kava.fragments.VerifyPhoneFragment;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;

public class SignUpActivity extends AppCompatActivity implements SignUpFragment.OnFragmentInteractionListener,
        ConfirmPhoneNumberFragment.OnFragmentInteractionListener, VerifyPhoneFragment.OnFragmentInteractionListener,
        NotificationViewControllerFragment.OnFragmentInteractionListener, SignUpOptionsFragment.OnFragmentInteractionListener,
        AccountServiceImpl.SignUpCallback, UniversityInfoFragment.OnFragmentInteractionListener {
    // instance variables
    private SignUpFragment signUpFragment;
    private SignUpOptionsFragment signUpOptionsFragment;
    private ConfirmPhoneNumberFragment confirmPhoneNumberFragment;
    private NotificationViewControllerFragment notificationViewControllerFragment;
    private UniversityInfoFragment universityInfoFragment;
    /**
     * Same file name as in SellABookActivity, so flags written here are visible there.
     */
    public static final String MY_PREFERENCES = "MyPrefs";
    /**
     * Set to true in the university-edit and notification branches. Both branches in
     * onOptionsItemSelected call backClick, so the flag does not change what the home button does.
     */
    Boolean isNotification = false;
    private SharedPreferences sharedPreferences = null;
    public DatabaseManager databaseManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        databaseManager = new DatabaseManager(this);
        signUpFragment = new SignUpFragment();
        signUpOptionsFragment = new SignUpOptionsFragment();
        sharedPreferences = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
        confirmPhoneNumberFragment = new ConfirmPhoneNumberFragment();
        notificationViewControllerFragment = new NotificationViewControllerFragment();
        universityInfoFragment = new UniversityInfoFragment();
        // The flags are checked in order, and the first true one decides the screen.
        Bundle fragmentBundle = getIntent().getExtras();

        if (fragmentBundle != null) {
            if(fragmentBundle.getBoolean("LoginSignUpNotComplete", false)){
                signUpFragment.setArguments(fragmentBundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container_signup, signUpFragment).commitAllowingStateLoss();

            }else if (fragmentBundle.getBoolean("FbSignUp", false)) {
                universityInfoFragment.setArguments(fragmentBundle);
                // After recreation the restored fragment manager already holds this fragment, so
                // adding it again would stack a second copy.
                if (savedInstanceState == null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.container_signup, universityInfoFragment).commitAllowingStateLoss();
                }

            } else if (fragmentBundle.getBoolean("isUniversityEdit", false)) {
                Users users = databaseManager.getTopUser();
                isNotification = true;
                if (users != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isUniversityEdit", true);
                    // A user with no university gets the "*Not A Student" placeholder, the user's
                    // own state and id 0. A user with a university gets the university's name,
                    // state and id.
                    if(TextUtils.isEmpty(users.getUniversityName())) {
                        bundle.putString("currentUniversity", "*Not A Student");
                        bundle.putString("currentCountry", users.getState());
                        bundle.putInt("currentUniversityId", 0);
                    } else{
                        String universityName = users.getUniversityName();
                        String universityState = users.getUniversityState();
                        int universityId = users.getUniversityId();
                        bundle.putString("currentUniversity", universityName);
                        bundle.putString("currentCountry", universityState);
                        bundle.putInt("currentUniversityId", universityId);
                    }
                    universityInfoFragment.setArguments(bundle);
                }
                if (savedInstanceState == null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.container_signup, universityInfoFragment).commit();
                }
                fragmentBundle.putBoolean("isUniversityEdit", false);

            } else if (fragmentBundle.getBoolean("setInitialUniversity", false)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("setInitialUniversity", true);
                universityInfoFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container_signup, universityInfoFragment).commit();
                fragmentBundle.putBoolean("setInitialUniversity", false);

            } else if (fragmentBundle.getBoolean("isNotificationSettings", false)) {
                Users users = databaseManager.getTopUser();
                isNotification = true;
                if (users != null) {
                    // putBoolean unboxes these values, so both notification flags on the user must
                    // be non-null.
                    Boolean isPushValue = users.getIsPushNotificationEnabled();
                    Boolean isSmsValue = users.getIsSMSNotificationEnabled();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isPushValue", isPushValue);
                    bundle.putBoolean("isSmsValue", isSmsValue);
                    bundle.putBoolean("isNotificationSettings", true);
                    notificationViewControllerFragment.setArguments(bundle);
                }
                if (savedInstanceState == null) {
                    getSupportFragmentManager().beginTransaction().add(R.id.container_signup, notificationViewControllerFragment).commit();
                }
                fragmentBundle.putBoolean("isNotificationSettings", false);
            } else if (fragmentBundle.getBoolean("isMobileChanged", false)) {
                Bundle args = new Bundle();
                args.putBoolean("isMobileChanged", true);
                // The phone number is null when the launching intent sent none.
                args.putString("phoneNumber", fragmentBundle.getString("phoneNumber", null));
                confirmPhoneNumberFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.container_signup, confirmPhoneNumberFragment).commit();
                fragmentBundle.putBoolean("isMobileChanged", false);
            } else {
                // This branch puts the screen on the back stack, unlike the no-extras branch
                // below. The first back then pops it and leaves the container empty, and a second
                // back finishes the activity.
                getSupportFragmentManager().beginTransaction().replace(R.id.container_signup,
                        signUpOptionsFragment).addToBackStack(null).commit();
            }
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_signup,
                    signUpOptionsFragment).commit();

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem back = menu.findItem(android.R.id.home);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // isSMSNotifyOn is a static flag shared through Constants, so it reflects what other
        // screens last set.
        if(Constants.isSMSNotifyOn){
            Users users = databaseManager.getTopUser();
           if(users != null){
               // SMS cannot work without a mobile number, so SMS is turned off while the current
               // push setting is kept.
               if(TextUtils.isEmpty(users.getMobileNumber())) {
                   ProfileRequest profileRequest = Utilities.getUserKeys(SignUpActivity.this);
                   // Cleared before the request is sent, so the check above cannot repeat on the
                   // next back press.
                   Constants.isSMSNotifyOn = false;
                   AccountServices  accountServices = new AccountServiceImpl(this, this);
                   accountServices.setUserNotificationType(profileRequest.getServerUniqueId(), profileRequest.getClientUniqueId(),  Constants.isPushNotifyOn, false, null);
               }
           }

        }
        // System back uses the default behaviour, not backClick.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();
            switch (id) {
                // The action-bar home button goes through backClick, which pops the fragment back
                // stack before it finishes the activity.
                case android.R.id.home:
                    if(isNotification){
                        backClick();
                    } else {
                        backClick();
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void response(int responseCode) {

    }

    @Override
    protected void onResume() {
        // The action bar is set up on every resume, not only in onCreate.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Sign up");
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        switch (requestCode) {
            // Request 12 is calendar access. The result is kept both in Constants, for the current
            // process, and in preferences, so it survives a restart.
            case 12:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Constants.isCalendarEventsOn = true;
                    editor.putBoolean("isCalendarEventsOn", true);
                } else {
                    Constants.isCalendarEventsOn = false;
                    editor.putBoolean("isCalendarEventsOn", false);
                    showWarningAlert();
                }
                editor.apply();
                break;
        }
    }

    /**
     * The OK button only closes the dialog; the denied permission stays denied.
     */
    private void showWarningAlert() {
        new AlertDialog.Builder(this)
                .setTitle("Warning") // the dialog box title
                .setMessage(R.string.calPermissionWarning)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    public void backClick() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // With at least one back-stack entry, one entry is popped; with none, the activity
        // finishes.
        if (count > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
