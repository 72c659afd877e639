/*
 * Launch screen that deletes a leftover log file, starts Crashlytics, then logs into the chat SDK
 * with credentials stored in the MyPrefs preferences before moving on. onCreate loads the
 * preferences and calls checkLoginAuthentication, which builds AccountDetails and passes them to
 * authenticateWithDetails. That method runs the asynchronous login and calls gotoHomeScreen when
 * it ends. gotoHomeScreen picks HomeActivity or MainActivity from a stored flag, copies
 * message-screen extras from any metaData extra, starts that screen and finishes this one.
 */
package com.zalrodor.kava.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;

import co.chatsdk.core.session.NM;
import co.chatsdk.core.types.AccountDetails;

import com.crashlytics.android.Crashlytics;
import com.zalrodor.kava.R;

import io.fabric.sdk.android.Fabric;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;

import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {
    private SharedPreferences sharedPreferences = null;
    public static final String MY_PREFERENCES = "MyPrefs";
    private boolean authenticating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes any kavaLog.txt left in the public Downloads directory, so each launch starts
        // without the previous run's file; the result of delete is not checked.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "kavaLog.txt");
        if (file.exists()) {
            file.delete();
        }
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash_screen);
        sharedPreferences = getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        checkLoginAuthentication();
    }

    /**
     * Reads the saved credentials under the keys "password" and "mailId", falling back to fixed
     * defaults when they are absent, and passes them on as a Username-type login.
     */
    private void checkLoginAuthentication() {
        sharedPreferences = getApplicationContext().getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE); // 0 - for private mode
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        }
        String password = sharedPreferences.getString("password", "password");
        String emailId = sharedPreferences.getString("mailId", "username@gmail.com");
        AccountDetails details = new AccountDetails();
        details.type = AccountDetails.Type.Username;
        details.username = emailId;
        details.password = password;
        authenticateWithDetails(details);
    }

    /**
     * When a login has already succeeded in this activity, navigation happens at once; otherwise
     * the chat SDK login runs and navigation waits for it to end.
     */
    public void authenticateWithDetails(AccountDetails details) {
        if(authenticating) {
            gotoHomeScreen();
        } else {
            NM.auth().authenticate(details)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            gotoHomeScreen();
                        }
                    })
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            authenticating = true;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Chooses the next screen from the stored isLoggedIn flag, not from the login result, and
     * forwards data from the launching intent's extras.
     */
    private void gotoHomeScreen() {
        try {
            Intent i;
            if (sharedPreferences.getBoolean("isLoggedIn", false)) {
                i = new Intent(getBaseContext(), HomeActivity.class);
            }
            else {
                i = new Intent(getBaseContext(), MainActivity.class);
            }
            Bundle b = getIntent().getExtras();
            System.out.println("test" + b);
            if (b != null) {
                String dataJH = b.getString("metaData");
                if (dataJH != null) {
                    // metaData must be JSON whose bookOnSaleId is a numeric string, for example
                    // "42" becomes 42. A missing key or a non-numeric id throws, and the screen
                    // then opens without these extras.
                    try {
                        JSONObject rootjsonObject = new JSONObject(dataJH);
                        String bid = rootjsonObject.getString("bookOnSaleId");
                        int bookId = Integer.parseInt(bid);
                        i.putExtra("setMsgScreen", true);
                        i.putExtra("setMsgBookId", bookId);
                        i.putExtra("setMyActivity", true);
                        // A fresh action string on each launch makes this intent's action differ
                        // from that of earlier intents for the same screen.
                        i.setAction(Long.toString(System.currentTimeMillis()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (i != null) {
                startActivity(i);
            }
            // Finishing removes the splash screen from the back stack, so Back from the next
            // screen does not return here.
            finish();
        }
        catch (Exception e){

        }
    }
}
