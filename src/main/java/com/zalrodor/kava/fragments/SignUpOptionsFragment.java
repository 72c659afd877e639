/*
 * Runs the sign-up choice screen. The email option swaps in another fragment. The Facebook option
 * starts a login whose result comes back through onActivityResult into the callback manager set up
 * in initFB. On success, a Graph request fetches the user's id, name and email, splits the name,
 * builds a SignUpRequest, writes preferences and passes the request to
 * Utilities.gcmRegisterService. A progress dialog stays up until a String event arrives on the
 * KavaBus; "FBSignupSuccess" or "FBLoginSuccess" then stores chat data from
 * Constants.currentUserKeys and moves to the university info screen or HomeActivity.
 */
package com.zalrodor.kava.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.SignUpActivity;
import com.zalrodor.kava.dao.ChatMessage;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.json.models.SignUpRequest;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.FileUtils;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared across callbacks lives in fields: the "MyPrefs" preferences are edited by the Graph
 * callback, signupResponse and insertChatMessagesToDB, and the child fragments are created once in
 * onCreate and reused on every navigation.
 */
public class SignUpOptionsFragment extends Fragment implements View.OnClickListener, AccountServiceImpl.SignUpCallback {
    public static final String MY_PREFERENCES = "MyPrefs";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    DatabaseManager databaseManager = null;
    private Button email_sign_up_btn, facebook_signup_btn;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private LinearLayout FBsignUpBtnLayout;
    private Users users = null;
    private SharedPreferences sharedPreferences = null;
    private ProgressDialog progressDialog = null;
    HomeActivity homeActivity;
    /**
     * Filled by the Graph "me" callback; facebook_email is only assigned when the response has an
     * "email" key, so otherwise it keeps whatever it held before.
     */
    private String facebook_email, facebook_name, facebook_accessToken;
    private long facebook_id;
    /**
     * Receives activity results forwarded from onActivityResult; each initFB call replaces it with
     * a new instance.
     */
    CallbackManager callbackManager;
    private AccountServices accountServices;
    private NotificationViewControllerFragment notificationViewControllerFragment;
    private UniversityInfoFragment universityInfoFragment;
    private SignUpFragment signUpFragment;
    private SignUpActivity signUpActivity;
    String promoCode;
    TextView tosSignup;
    Menu menu;

    public SignUpOptionsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SignUpOptionsFragment.
     */
    public static SignUpOptionsFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle so they survive fragment recreation; onCreate reads them
        // back.
        SignUpOptionsFragment fragment = new SignUpOptionsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, for example when built by the empty constructor, mParam1 and mParam2
        // stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // The cast throws ClassCastException unless the host is a SignUpActivity, which later code
        // relies on for the action bar, fragment manager and backClick.
        signUpActivity = (SignUpActivity) getActivity();
        sharedPreferences = signUpActivity.getSharedPreferences(MY_PREFERENCES,
                Context.MODE_PRIVATE);
        databaseManager = new DatabaseManager(signUpActivity);
        homeActivity = new HomeActivity();
        // Passing this registers the fragment as the SignUpCallback, whose response method does
        // nothing.
        accountServices = new AccountServiceImpl(getContext(), this);
        notificationViewControllerFragment = new NotificationViewControllerFragment();
        universityInfoFragment = new UniversityInfoFragment();
        signUpFragment = new SignUpFragment();
        // Registration lets Otto deliver posted String events to signupResponse; it is undone in
        // onDestroy.
        KavaBus.getInstance().register(this);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        initFB();
    }

    /**
     * Initialises the Facebook SDK, creates a fresh CallbackManager and registers a login callback
     * on the LoginManager singleton; it runs from both onCreate and onCreateView.
     */
    public void initFB() {
        FacebookSdk.sdkInitialize(this.getContext());
        FacebookSdk.setIsDebugEnabled(true);

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String loginaccesstoken = loginResult.getAccessToken().toString();
               // The dialog opened here is closed only by stopProgress in signupResponse, once a
               // success event arrives.
               showProgress();
                facebook_accessToken = loginaccesstoken;
                // Builds an asynchronous request for the logged-in user's own fields; onCompleted
                // receives them as a JSONObject.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {

                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                Utilities.appendLog("Facebook signup success response" + object.toString() + " SignUpOptionsFragment:160");
                                try {

                                    // Email may be missing from the response, but
                                    // getString("name") and getLong("id") throw JSONException when
                                    // their keys are absent, which jumps to the catch and skips
                                    // preferences, image saving and gcmRegisterService.
                                    if (object.has("email")) {
                                        facebook_email = object.getString("email").toString();
                                    }
                                    facebook_name = object.getString("name").toString();
                                    facebook_id = object.getLong("id");
                                    String firstName = "";
                                    String lastName = "";
                                    String fname = facebook_name;
                                    // Splits the name at the first and last space. "Ana Maria
                                    // Lopez" gives start 3 and end 9, so firstName is "Ana" and
                                    // lastName is "Maria Lopez", joined with a space. "Ana Lopez"
                                    // gives start = end = 3 and lastName "Lopez". A single word
                                    // such as "Cher" gives start -1, so firstName is "Cher" and
                                    // lastName stays empty.
                                    int start = fname.indexOf(' ');
                                    int end = fname.lastIndexOf(' ');
                                    if (start >= 0) {
                                        firstName = fname.substring(0, start);
                                        lastName = fname.substring(end + 1, fname.length());
                                        if (end > start) {
                                            String middleName = fname.substring(start + 1, end);
                                            lastName = middleName + " " + fname.substring(end + 1, fname.length());
                                        }
                                    } else {
                                        firstName = fname;
                                    }
                                    String uniqueKey = Utilities.generateClientId(16);
                                    // The Facebook id is turned into a String with ""+, and the
                                    // generated key becomes the request's client unique id.
                                    SignUpRequest signUpRequest = new SignUpRequest(firstName , lastName ,facebook_email , null , null , ""+facebook_id,uniqueKey);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("loggedInUser", fname);
                                    // For "Ana Maria Lopez" with key K this gives "Ana_Maria
                                    // Lopez_K"; a one-word name gives "Cher__K" since lastName is
                                    // empty.
                                    String hyphneteUserName = signUpRequest.getFirstName()+"_"+signUpRequest.getLastName()+"_"+signUpRequest.getClientUniqueId();
                                    // This apply saves the name keys at once; the same editor is
                                    // applied again after the profile image path is added.
                                    editor.putString("loggedInUserEmail", hyphneteUserName).apply();

                                    // When no current profile is available, the image path is not
                                    // stored and no picture is downloaded.
                                    Profile profile = Profile.getCurrentProfile();
                                    if (profile != null) {
                                        String profileImgUrl = profile.getProfilePictureUri(150, 150).toString();
                                        String imgFolder = FileUtils.getAppRootPath();
                                        // Stores the app root folder path under fbProfileImg, the
                                        // folder the picture is saved into, not the picture URL.
                                        editor.putString("fbProfileImg", imgFolder);
                                        editor.apply();
                                        // A failed download is only logged, so registration still
                                        // proceeds.
                                        try {
                                            FileUtils.saveImage(profileImgUrl, imgFolder);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            Utilities.appendLog("Facebook signup success response save image failure" + e.getMessage() + " SignUpOptionsFragment:215");

                                        }
                                    }

                                    // Reached only when name and id parsed, so the request handed
                                    // on always has a first name and a Facebook id.
                                    Utilities.gcmRegisterService(signUpActivity , signUpRequest , null);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Utilities.appendLog("Facebook Signup success response parse failure" + e.getMessage() + " SignUpOptionsFragment:224");

                                }
                            }
                        });

                // Asks Graph for id, name, email, gender and birthday; the callback reads only id,
                // name and email.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                // executeAsync returns immediately, so the button text below is reset before
                // onCompleted runs.
                request.executeAsync();

                facebook_signup_btn.setText(R.string.action_facebook_signup);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                Utilities.appendLog("Facebook signup error SignUpOptionsFragment:246");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sign_up_options, container, false);
        initView(view);
        // initFB runs again here after the views exist.
        initFB();
        return view;
    }

    private void initView(View view) {
        email_sign_up_btn = (Button) view.findViewById(R.id.email_sign_up_btn);
        facebook_signup_btn = (Button) view.findViewById(R.id.facebook_signup_btn);
        FBsignUpBtnLayout = (LinearLayout) view.findViewById(R.id.FBsignUpBtnLayout);
        // Facebook sign-up is triggered by the surrounding layout through onClick, not by the
        // button inside it.
        FBsignUpBtnLayout.setOnClickListener(this);
        tosSignup = (TextView) view.findViewById(R.id.tosSignup);
        tosSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.appendLog("terms and service button clicked on SignUpOptionsFragment:278");
                // Opens the terms link from a string resource; request code 51 comes back through
                // onActivityResult and is also passed to the Facebook callback manager.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString((R.string.kava_tos_link))));
                startActivityForResult(browserIntent, 51);
            }
        });
        email_sign_up_btn.setOnClickListener(this);
    }

    /**
     * Does nothing while no listener is attached, before onAttach or after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook login result never reaches the callback registered
        // in initFB, so onSuccess would not fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // Reapplied on each resume so the up arrow and title are restored when returning to this
        // screen.
        signUpActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        signUpActivity.getSupportActionBar().setHomeButtonEnabled(true);
        signUpActivity.getSupportActionBar().setTitle("Sign up");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KavaBus.getInstance().unregister(this);
    }

    @Subscribe
    public void signupResponse(String response) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Utilities.appendLog("normal signup success response" + response + " SignUpOptionsFragment:314");

        // New Facebook account: the FbSignUp flag tells the university info fragment the user came
        // from Facebook, and commitAllowingStateLoss lets the swap go through even if the activity
        // state was already saved.
        if (response.equals("FBSignupSuccess")) {
            stopProgress();
            insertChatMessagesToDB(Constants.currentUserKeys);
            editor.putString("currentUserKeys", Constants.currentUserKeys);
            Bundle b = new Bundle();
            b.putBoolean("FbSignUp", true);
            universityInfoFragment.setArguments(b);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_signup, universityInfoFragment).addToBackStack(null).commitAllowingStateLoss();
        } else if (response.equals("FBLoginSuccess")) {
            insertChatMessagesToDB(Constants.currentUserKeys);
            stopProgress();
            editor.putString("currentUserKeys", Constants.currentUserKeys);
            Intent intent = new Intent(signUpActivity, HomeActivity.class);
            startActivity(intent);
        }
        // One apply covers both branches' currentUserKeys write.
        editor.apply();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails fast with a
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

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_sign_up_btn:
                Utilities.appendLog("normal signup option button clicked on SignUpOptionsFragment:358");
                signUpActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container_signup, signUpFragment).addToBackStack(null).commit();
                break;

            case R.id.FBsignUpBtnLayout:
                Utilities.appendLog("facebook signup button clicked on SignUpOptionsFragment:363");
                // Without a connection, an error is shown and no login starts.
                if (!Utilities.isConnected(signUpActivity)) {
                    Utilities.appendLog("facebook signup button clicked on network not connected SignUpOptionsFragment:365");
                    Utilities.showConnectivityError(signUpActivity);
                    return;
                }
                Utilities.appendLog("facebook signup button clicked success on SignUpOptionsFragment:36 9");
                // Logging out first clears any earlier session so the login flow runs again and
                // onSuccess is reached for this attempt.
                LoginManager.getInstance().logOut();
                // Passing this fragment makes the login result arrive in this fragment's
                // onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_friends, email,user_birthday,public_profile"));
                break;
            default:
                break;
        }
    }

    @Override
    public void response(int responseCode) {
        //do nothing
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Keeps the menu and inflates the home activity's menu resource through the activity's
        // inflater.
        this.menu = menu;
        getActivity().getMenuInflater().inflate(R.menu.activity_home_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including null, so the selection always counts as handled
        // here; only the up arrow triggers backClick.
        if (item != null) {
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                    signUpActivity.backClick();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private void showProgress() {
        // A new non-cancelable dialog per call, so the back key cannot dismiss it while the Graph
        // request and sign-up run.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("loading");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void stopProgress() {
        // Safe to call before any showProgress; a null dialog makes it a no-op.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    /**
     * Parses the server result as JSON; a non-empty "chatMessageList" is stored as read messages
     * with ownership flags, and a "cartId" is saved in preferences.
     */
    public void insertChatMessagesToDB(String result) {
        JsonParser parser = new JsonParser();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("chatMessageList")) {
                ArrayList<ChatMessage> chatMessageArrayList = new ArrayList<>();
                chatMessageArrayList.clear();
                // Messages are collected and inserted only when Utilities.getMessagingList returns
                // at least one.
                if (Utilities.getMessagingList(result).size() > 0) {
                    chatMessageArrayList.addAll(Utilities.getMessagingList(result));
                    // Gson maps the same JSON onto ProfileRequest to get the current user's client
                    // and server ids.
                    ProfileRequest pr = new Gson().fromJson(result, ProfileRequest.class);

                    for (ChatMessage c : chatMessageArrayList) {
                        // A message is mine only when both keys match; for example, a matching
                        // client key with a different server key leaves it unmarked, though it is
                        // still set as read.
                        if (c.getFromClientKey().equals(pr.getClientUniqueId()) && c.getFromServerKey().equals(pr.getServerUniqueId())) {
                            c.setIsMine(true);
                        }
                        c.setRead(true);
                    }
                    databaseManager.insertAllChatMessages(chatMessageArrayList);
                }
            }
            if (jsonObject.has("qbUserName")) {
                String QBICC_username = jsonObject.getString("qbUserName");
            }

            if (jsonObject.has("qbPassword")) {
                String QBICC_password = jsonObject.getString("qbPassword");
            }
            // A cart id sets isAmzCartExists to true and stores the id as amzCartId.
            if (jsonObject.has("cartId")) {
                editor.putBoolean("isAmzCartExists", true);
                editor.putString("amzCartId", jsonObject.getString("cartId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.apply();
    }

}
