/*
 * Runs the login screen. The login button checks both fields, shows a progress dialog and sends a
 * LoginRequest through Utilities.gcmRegisterService. The result does not come back through a
 * callback: it arrives later as a bus string in loginResponse. On success, loginResponse saves the
 * reply and credentials to preferences and a single Users row, then opens HomeActivity. The
 * forgot-password link calls accountServices directly, and its outcome comes back as a code in
 * response(int).
 */
package com.zalrodor.kava.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrodor.kava.R;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.json.models.LoginRequest;
import com.zalrodor.kava.json.models.User;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.otto.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login screen. Logging in goes through GcmRegistrationIntentService, and the outcome comes
 * back as a KavaBus string: "LoginSuccess", "LoginFailure" or "LoginSignUpNotComplete".
 */
public class MainActivity extends AppCompatActivity implements AccountServiceImpl.LoginCallback, View.OnClickListener {
    /**
     * Same file name as HomeActivity's MY_PREFERENCES, so the keys written here are the ones
     * HomeActivity's logout removes.
     */
    public static final String MY_PREFERENCES = "MyPrefs";
    private SharedPreferences sharedPreferences = null;
    private EditText emailField;
    private EditText passwordField;
    private Button loginBtn;
    private Button signUpBtn;
    private TextView forgotPasswordBtn;
    /**
     * Null until the first login tap creates one.
     */
    private ProgressDialog progressDialog = null;
    DatabaseManager databaseManager = null;
    AccountServices accountServices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setTitle("Log in");
        sharedPreferences = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
        databaseManager = new DatabaseManager(this);
        // The second argument registers this screen as the LoginCallback, which is how the
        // forgot-password codes reach response(int).
        accountServices = new AccountServiceImpl(this, this);
        emailField = (EditText) findViewById(R.id.loginEmail);
        passwordField = (EditText) findViewById(R.id.loginPassword);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        signUpBtn = (Button) findViewById(R.id.signUpBtn);
        forgotPasswordBtn = (TextView) findViewById(R.id.forgotPasswordBtn);
        loginBtn.setOnClickListener(this);
        signUpBtn.setOnClickListener(this);
        forgotPasswordBtn.setOnClickListener(this);
        // Paired with the unregister in onDestroy.
        KavaBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // Registration lasts from onCreate to onDestroy rather than resume to pause, so a login
        // result posted while another screen covers this one is still handled here.
        KavaBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                // When either field is empty, nothing is sent and no dialog appears.
                if (checkRequiredFeilds()) {
                    // Each of the three outcomes in loginResponse cancels this dialog; any other
                    // bus string leaves it showing.
                    showProgress();
                    LoginRequest loginRequest = new LoginRequest(emailField.getText().toString(), passwordField.getText().toString());
                    // No result is returned here; the outcome is one of the bus strings handled by
                    // loginResponse.
                    Utilities.gcmRegisterService(this, null, loginRequest);
                }
                break;
            case R.id.signUpBtn:
                startActivity(new Intent(this, SignUpActivity.class));
                break;
            case R.id.forgotPasswordBtn:
                // Only the email is needed to ask for a new password.
                emailField.setError(null);
                // A non-empty email is sent as typed; its format is not checked here.
                if (TextUtils.isEmpty(emailField.getText().toString())) {
                    emailField.setError(getString(R.string.error_field_required));
                    emailField.requestFocus();
                } else {
                    accountServices.submitForgotPassword(emailField.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Marks every empty field, and focuses the last one marked.
     */
    public boolean checkRequiredFeilds() {
        emailField.setError(null);
        passwordField.setError(null);
        boolean cancel = false;
        View focusView = null;
        if (TextUtils.isEmpty(emailField.getText().toString())) {
            emailField.setError(getString(R.string.error_field_required));
            focusView = emailField;
            cancel = true;
        }
        // Example: with both fields empty, both get the error, focusView ends on the password
        // field, and false is returned.
        if (TextUtils.isEmpty(passwordField.getText().toString())) {
            passwordField.setError(getString(R.string.error_field_required));
            focusView = passwordField;
            cancel = true;
        }
        // focusView is never null here, because each branch that sets cancel also sets focusView.
        if (cancel) {
            focusView.requestFocus();
        }
        return !cancel;
    }

    @Subscribe
    public void loginResponse(String response) {
        // Otto hands this method every String posted on the bus, so strings other than the three
        // below fall through and do nothing.
        if (response.equals("LoginSuccess")) {
            stopProgress();
            String email = emailField.getText().toString();
            String password = passwordField.getText().toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The raw login reply goes into preferences as it is; later screens read the stored
            // user through Utilities.getUserKeys.
            editor.putString("currentUserKeys", Constants.currentUserKeys);
            editor.putBoolean("isLoggedIn", true);
            editor.putString("mailId", email);
            editor.putString("password", password);
            editor.apply();
            // The login reply is the user JSON. Its university is a nested object, which the
            // stored row keeps as id, name and state.
            Gson gson = new Gson();
            Users users = gson.fromJson(Constants.currentUserKeys, Users.class);
            User user = gson.fromJson(Constants.currentUserKeys, User.class);
            // When the reply has no university object, the university columns keep whatever Users
            // parsed directly.
            if (user.getUniversityID() != null) {
                users.setUniversityId(user.getUniversityID().getUniversityID());
                users.setUniversityName(user.getUniversityID().getName());
                users.setUniversityState(user.getUniversityID().getState());
            }
            // The stored row takes the password as typed in the field.
            users.setPassword(password);
            // Up to three saved meetup places come as an array of name, latitude and longitude.
            try {
                // A reply that fails to parse here only loses the meetup places; the login still
                // finishes.
                Utilities.setLocationToUser(users, new JSONObject(Constants.currentUserKeys).optString("preferredLocations"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // One stored user at a time.
            databaseManager.deleteUsers();
            // insertUser sets the id to the new row's id; because of the delete above, getTopUser
            // then returns this row.
            databaseManager.insertUser(users);
            startActivity(new Intent(this, HomeActivity.class));
            // Finishing removes the login screen from the back stack, so Back from Home does not
            // return here.
            finish();
        } else if (response.equals("LoginFailure")) {
            stopProgress();
            // The fields keep their text so the user can correct them and try again.
            Utilities.showtoast("Invalid email or password", this);
        } else if (response.equals("LoginSignUpNotComplete")) {
            // The login screen stays open, so Back from the sign-up form returns here.
            stopProgress();
            // The reply kept in currentUserBasicDetails prefills the sign-up form; the typed email
            // is used when it carries none.
            String email = emailField.getText().toString();
            String firstName = null;
            try {
                JSONObject basicDetails = new JSONObject(Constants.currentUserBasicDetails);
                email = basicDetails.optString("email", email);
                // firstName stays null when the reply has no such key, and the extra is then sent
                // as null.
                firstName = basicDetails.optString("firstName", null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(this, SignUpActivity.class);
            intent.putExtra("LoginSignUpNotComplete", true);
            intent.putExtra("currentUserBasicDetailsEmail", email);
            intent.putExtra("currentUserBasicDetailsFirstName", firstName);
            startActivity(intent);
        }
    }

    /**
     * Forgot-password codes: 21 means the mail was sent, 22 that no user has this email.
     */
    @Override
    public void response(int responseCode) {
        // Any other code shows no message.
        if (responseCode == 21) {
            Utilities.showtoast("Please check your email to reset your password", this);
        } else if (responseCode == 22) {
            Utilities.showtoast("No user is registered with this email", this);
        }
    }

    private void showProgress() {
        // Each login tap makes a new dialog; stopProgress cancels only the latest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("loading");
        progressDialog.show();
    }

    private void stopProgress() {
        // A bus result can arrive before any tap has created a dialog, so the null check is
        // needed.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }
}
