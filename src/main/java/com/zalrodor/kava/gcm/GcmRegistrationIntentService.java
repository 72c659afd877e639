/*
 * Runs on the IntentService worker thread. It reads the current Firebase instance ID token and
 * attaches it, with device type "Android", to whichever login or sign-up request came in the
 * intent extras. A login request is first authenticated through the chat SDK's auth(), and
 * AccountServices.login is then called whether that authentication succeeds or fails. A sign-up
 * request goes to facebookSignUp or signUp, depending on whether it carries a Facebook token. In
 * each of these three branches the token is also passed to TokenChangeConnector.
 */
package com.zalrodor.kava.gcm;

import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import co.chatsdk.core.session.NM;
import co.chatsdk.core.types.AccountDetails;
import co.chatsdk.firebase.push.TokenChangeConnector;
import co.chatsdk.ui.utils.AppBackgroundMonitor;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.zalrodor.kava.json.models.LoginRequest;
import com.zalrodor.kava.json.models.SignUpRequest;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.KavaServiceAPI;
import com.zalrodor.kava.services.ServiceApi;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.ServerSettings;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class GcmRegistrationIntentService extends IntentService {

    /**
     * Serves as the worker thread name through super(TAG) and as the log tag.
     */
    private static final String TAG = "GcmIntentService";

    /**
     * Filled lazily from the ServiceApi singleton by initEdgeNotebookAPI; the null check keeps an
     * instance that was already obtained.
     */
    private KavaServiceAPI kavaServiceAPI = null;
    private KavaServiceAPI kavaCloudServiceAPI = null;

    private SharedPreferences sharedPreferences = null;
    public static final String MY_PREFERENCES = "MyPrefs";
    private Gson gson = null;
    ProgressDialog progressDialog;
    AccountServices accountServices;
    /**
     * Keeps authenticate calls from overlapping. It is set before subscribing and cleared in
     * doFinally, so a second authenticateWithDetails call made while one is in flight does
     * nothing.
     */
    private boolean authenticating = false;

    public GcmRegistrationIntentService() {
        super(TAG);
        gson = new Gson();
    }


    private void initEdgeNotebookAPI() {
        if (kavaServiceAPI == null)
            this.kavaServiceAPI = ServiceApi.INSTANCE.getKavaServiceAPI();
    }

    /**
     * Builds a Retrofit client with base URL BACKEND_URL plus the putInterestToBuyBookOnSale path.
     * The client has 10-minute read, write and connect timeouts and a 20 MiB response cache under
     * the JVM temp directory, and callbacks run on a cached thread pool. The result is stored in
     * kavaServiceAPI. The whole build is skipped while kavaCloudServiceAPI is non-null.
     */
    private void initCloudAPI() {
        if (kavaCloudServiceAPI == null) {
            String baseUrl = null;

            baseUrl = ServerSettings.BACKEND_URL + "mobile/putInterestToBuyBookOnSale";

            Executor executor = Executors.newCachedThreadPool();

            OkHttpClient okHttpClient3 = new OkHttpClient();
            okHttpClient3.setReadTimeout(10, TimeUnit.MINUTES);
            okHttpClient3.setWriteTimeout(10, TimeUnit.MINUTES);
            okHttpClient3.setConnectTimeout(10, TimeUnit.MINUTES);
            // A failure while setting up the cache is only logged, and the client is then built
            // without a cache.
            try {
                File cacheDir = new File(System.getProperty("java.io.tmpdir"), "okhttp-cache");
                int cacheSize = 20 * 1024 * 1024; // 20 MiB
                Cache cache = new Cache(cacheDir, cacheSize);
                okHttpClient3.setCache(cache);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Retrofit.Builder retrofitBuilder3 = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create());

            if (okHttpClient3 != null)
                retrofitBuilder3.client(okHttpClient3);
            Retrofit retrofit3 = retrofitBuilder3.callbackExecutor(executor).build();
            this.kavaServiceAPI = retrofit3.create(KavaServiceAPI.class);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // getToken can return null before a token has been generated, and that null is passed
            // on as the device token.
            String token = FirebaseInstanceId.getInstance().getToken();
            Log.i(TAG, "GCM Token: " + token);
            Bundle bundle= intent.getExtras();
            // Intents without extras are ignored. When extras exist, either parcelable may be
            // null, and sendRegistrationToServer picks which one to use.
            if(bundle !=null) {
                LoginRequest loginRequest = bundle.getParcelable("loginRequest");
                SignUpRequest signUpRequest = bundle.getParcelable("signUpRequest");
                sendRegistrationToServer(token, signUpRequest, loginRequest);
            }
        } catch (Exception e) {
            // Any failure, including reading the token or the parcelables, is logged and
            // swallowed.
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

    /**
     * Login takes precedence: when both requests are present, only the login request is sent.
     */
    private void sendRegistrationToServer(String token, SignUpRequest signUpRequest, LoginRequest loginRequest) {
        initEdgeNotebookAPI();
        // A new AccountServiceImpl is created on every call and bound to the application context.
        accountServices = new AccountServiceImpl(getApplicationContext());
        if(loginRequest != null) {
            loginRequest.setDeviceType("Android");
            loginRequest.setDeviceToken(token);
            AccountDetails details = AccountDetails.username(loginRequest.getEmailId(), loginRequest.getPassword());
            authenticateWithDetails(details,loginRequest);
            // Runs right after authenticate is subscribed, so the token update does not wait for
            // authentication to finish.
            TokenChangeConnector.shared().updated(token);
        } else
            if(signUpRequest != null)  {
            signUpRequest.setDeviceType("Android");
            signUpRequest.setDeviceToken(token);
                // The Facebook path stores the credentials locally before calling facebookSignUp.
                if(signUpRequest.getFaceBookToken() != null) {
                    registerFirebseFacebookLogin(signUpRequest);
                    accountServices.facebookSignUp(signUpRequest);
                    TokenChangeConnector.shared().updated(token);
                }
                else {
                    accountServices.signUp(signUpRequest);
                    TokenChangeConnector.shared().updated(token);
                }
            }

    }

    /**
     * Writes the first name, the Facebook token (under the "password" key) and the email into the
     * MyPrefs preferences. apply() saves them asynchronously.
     */
    public void registerFirebseFacebookLogin(SignUpRequest signUpRequest){
        sharedPreferences = getApplicationContext().getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", signUpRequest.getFirstName());
        editor.putString("password", signUpRequest.getFaceBookToken());
        editor.putString("mailId", signUpRequest.getEmail());
        editor.apply();
    }

    /**
     * If a login is already in flight, this call has no effect and its loginRequest is not sent.
     */
    public void authenticateWithDetails(AccountDetails details, final LoginRequest loginRequest) {
        if (!authenticating) {

            authenticating = true;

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
                            // The success handler and the error handler below both call login, so
                            // the backend login runs whether or not chat authentication succeeded.
                            accountServices.login(loginRequest);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            accountServices.login(loginRequest);
                        }
                    });

        }
    }

    /**
     * Whenever no dialog is showing, a new one replaces the field, so the dialog built just above
     * is discarded. Only a dialog that is already visible prevents a new one from being created.
     */
    protected void showProgressDialog(String message) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getApplicationContext());
        }
        if (!progressDialog.isShowing()) {
            // Progress bar not visible create new

            progressDialog = new ProgressDialog(getApplicationContext());
            progressDialog.setMessage(message);
            progressDialog.show();

        }

    }


    /**
     * Turns on the chat SDK's app background monitoring.
     */
    protected void afterLogin() {

        AppBackgroundMonitor.shared().setEnabled(true);

    }

    /**
     * Failures while dismissing are logged and swallowed.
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
