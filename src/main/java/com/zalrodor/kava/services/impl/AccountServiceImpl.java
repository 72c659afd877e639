/*
 * Sends the app's account, listing, search, payment, course and chat requests over several
 * Retrofit clients, as the AccountServices implementation. A request method returns early when
 * context is null, only shows the connectivity error when offline, and otherwise builds a body and
 * enqueues the call with an AccountServiceCallback tagged by a request constant. When a reply
 * arrives, onResponse switches on that tag and hands the body to a private handler. The handler
 * sorts the body by substring search, stores the raw text in a static field of Constants, and then
 * reports an int code to the listener this instance holds or posts an event on KavaBus.
 * Constructors differ in which client, listener, dialog, database and preferences they set, so an
 * instance must come from the constructor that matches the methods it will call. State shared
 * across calls includes the static prevBookOnSale list and the isConfirmSent and bookOnSaleFull1
 * pair, which confirmInterestToSellBook hands to its response handler.
 */
package com.zalrodor.kava.services.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import co.chatsdk.core.dao.Message;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.dao.ChatMessage;
import com.zalrodor.kava.dao.Notification;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.hyphenate.Utils;
import com.zalrodor.kava.json.models.ChatMsgObject;
import com.zalrodor.kava.json.models.ChatMsgObjectIos;
import com.zalrodor.kava.json.models.LoginRequest;
import com.zalrodor.kava.json.models.MsgJson;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.json.models.PutBookOnSaleRequest;
import com.zalrodor.kava.json.models.RatingsAndReviews;
import com.zalrodor.kava.json.models.SetProfileImageRequest;
import com.zalrodor.kava.json.models.SignUpRequest;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.models.BraintreeClientToken;
import com.zalrodor.kava.models.SearchedBooks;
import com.zalrodor.kava.models.SubMerchantAccountDetails;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.AmazonCartAPI;
import com.zalrodor.kava.services.AmazonSearchAPI;
import com.zalrodor.kava.services.BookSearchGoogleAPI;
import com.zalrodor.kava.services.DirectTextbookSearchAPI;
import com.zalrodor.kava.services.KavaServiceAPI;
import com.zalrodor.kava.services.RingCaptchaServiceAPI;
import com.zalrodor.kava.services.ServiceApi;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.FileUtils;
import com.zalrodor.kava.utils.ItemLookupSample;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class AccountServiceImpl implements AccountServices {

    /**
     * Listeners that receive the int result codes. Each one is set by exactly one constructor, so
     * a handler that reports on a given listener needs an instance built with that constructor.
     * The codes each interface receives are listed on the interface declarations at the end of the
     * class.
     */
    SignUpCallback signUpCallback;
    LoginCallback loginCallback;
    GetUserprofileCallback getUserprofileCallback;
    EditProfileCallback editProfileCallback;
    SetProfileImageCallback setProfileImageCallback;
    SmsCallback smsCallback;
    VerifySmsCodeCallback verifySmsCodeCallback;
    MobileUpdateCallback mobileUpdateCallback;
    BookIsbnSearchCallback bookIsbnSearchCallback;
    GetBookPriceCallback getBookPriceCallback;
    PutBookOnSaleCallback putBookOnSaleCallback;
    GetBookOnSaleByUserCallback getBookOnSaleByUserCallback;
    GetGroupBookOnSaleCallback getGroupBookOnSaleCallback;
    GetBookOnSaleByIsbnCallback getBookOnSaleByIsbnCallback;

    /**
     * Opened by init and nothing else, so it stays null for every constructor that skips init.
     * getListedBooks reads the stored user keys from it, which means the confirm and delete reply
     * paths that call getListedBooks need an instance whose constructor called init.
     */
    private SharedPreferences sharedPreferences = null;
    /**
     * Name of the private preferences file opened by init. getListedBooks reads its
     * currentUserKeys entry, a JSON text holding serverUniqueId and clientUniqueId.
     */
    public static final String MY_PREFERENCES = "MyPrefs";

    /**
     * One Retrofit client per backend. Most constructors set only kavaServiceAPI. The
     * direct-search and Amazon-search clients are set only by the BookIsbnSearchCallback
     * constructor, the cart client only by the SignUpCallback constructor, and
     * ringCaptchaServiceAPI only by the SmsCallback and VerifySmsCodeCallback constructors, which
     * in turn leave kavaServiceAPI null.
     */
    private KavaServiceAPI bookSearchServiceAPI = null;
    private KavaServiceAPI directSearchServiceAPI = null;
    private KavaServiceAPI amazonSearchServiceAPI = null;
    private KavaServiceAPI amazonCartServiceAPI = null;
    private KavaServiceAPI ringCaptchaServiceAPI = null;
    private KavaServiceAPI kavaServiceAPI = null;
    /**
     * Every constructor sets this from its argument. A null value turns the request methods into
     * silent no-ops, and onFailure uses it for its connectivity check.
     */
    private Context context = null;
    /**
     * Created by the three constructors that keep an activity and by several others. It is shown
     * in confirmInterestToSellBook and dismissed by that call's response and by the
     * notification-list response, each only when activity is set.
     */
    ProgressDialog progressDialog;
    /**
     * Set only by the Activity, GetBookOnSaleByUserCallback and HomeActivity constructors. Whether
     * it is present decides if dialog and UI-thread work runs at all.
     */
    Activity activity;
    /**
     * Static, so every instance shares it and it outlives them. It holds the last list built by
     * getBookOnSaleByUserResponse, which compares each new list against it to decide whether chat
     * history must be pulled again. It starts empty, so the first parsed reply with any listings
     * always counts as a change.
     */
    private static List<BookOnSaleFull> prevBookOnSale = new ArrayList<>();

    /**
     * isAuthor and isFinalSearch are copied from the latest searchDirectTextList call. They are
     * read only when its reply or 404 arrives, where they pick among codes 403 to 407, so
     * overlapping text searches on one instance all see the flags of the call made last.
     */
    Boolean isAuthor = false, isAuthorDefault = false, isFinalSearch = false, isISBNSearch = false;
    String isbnNum = null;
    /**
     * Set together with bookOnSaleFull1 by confirmInterestToSellBook when the answer is
     * "confirmed". Both are cleared by its response once the greeting chat message has been sent,
     * or when the server reports an error.
     */
    Boolean isConfirmSent = false;
    BookOnSaleFull bookOnSaleFull1 = null;
    /**
     * Local store for chat messages and notifications, set only by the two constructors that take
     * it. getAllFirebaseMessage and the notification handler skip their writes when it is null.
     */
    private DatabaseManager databaseManager = null;
    /**
     * Used to build the price payload in getBookPrice, the MsgJson body in updateChatMessage, and
     * to parse chat texts in getAllFirebaseMessage. Most constructors create it directly, the rest
     * through init.
     */
    private Gson gson = null;


    /**
     * Full instance for an Activity: keeps it as both context and activity so dialog and UI-thread
     * steps run, stores the database for chat and notification writes, and calls init so
     * getListedBooks can read preferences. It sets no listener, so it suits only flows whose
     * handlers post bus events or report nothing.
     */
    public AccountServiceImpl(Activity context, DatabaseManager databaseManager) {
        this.context = context;
        this.activity = context;
        this.databaseManager = databaseManager;
        this.kavaServiceAPI = ServiceApi.INSTANCE.getKavaServiceAPI();
        gson = new Gson();
        progressDialog = new ProgressDialog(context);
        init();
    }

    /**
     * Minimal instance with the main client, gson and preferences through init, but no dialog,
     * activity, database or listener. Login, sign-up and promo-code replies, which report through
     * KavaBus, work with it.
     */
    public AccountServiceImpl(Context context) {
        this.context = context;
        this.kavaServiceAPI = ServiceApi.INSTANCE.getKavaServiceAPI();
        init();
    }

    /**
     * Sign-up and cart instance. It is the only constructor that sets amazonCartServiceAPI, so
     * every cart method needs it. Its signUpCallback receives the notification-type, notify-me,
     * course, cart and chat-user codes. It skips init, leaving sharedPreferences null.
     */
    public AccountServiceImpl(Context context, SignUpCallback signUpCallback) {
        this.context = context;
        this.signUpCallback = signUpCallback;
        this.kavaServiceAPI = ServiceApi.INSTANCE.getKavaServiceAPI();
        this.amazonCartServiceAPI = AmazonCartAPI.INSTANCE.getKavaServiceAPI();
        gson = new Gson();
        progressDialog = new ProgressDialog(context);
    }

    /**
     * Sets loginCallback, which receives the FB promo-code, state, university and forgot-password
     * codes. It skips init.
     */
    public AccountServiceImpl(Context context, LoginCallback loginCallback) {
        this.context = context;
        this.loginCallback = loginCallback;
        this.kavaServiceAPI = ServiceApi.INSTANCE.getKavaServiceAPI();
        gson = new Gson();
        progressDialog = new ProgressDialog(context);
    }

    /**
     * Profile instance: getUserprofileCallback receives the profile, image, review, purchase,
     * payment and payout-account codes, and init loads preferences so getListedBooks also works
     * here.
     */
    public AccountServiceImpl(Context context, GetUserprofileCallback getUserprofileCallback) {
        this.context = context;
        this.getUserprofileCallback = getUserprofileCallback;
        this.kavaServiceAPI = ServiceApi.INSTANCE.getKavaServiceAPI();
        gson = new Gson();
        progressDialog = new ProgressDialog(context);
        init();
    }

    /**
     * Instance for editUserProfile; editProfileCallback gets 1 on success or 2 when the server
     * answers "User Not Exist".
     */
    public AccountServiceImpl(Context context, EditProfileCallback editProfileCallback) {
        this.context = context;
        this.editProfileCallback = editProfileCallback;
        this.kavaServiceAPI = ServiceApi.INSTANCE.getKavaServiceAPI();
        progressDialog = new ProgressDialog(context);
        gson = new Gson();
    }

    /**
     * Instance for both profile-image uploads. setUserProfileImage and setFacebookImg report to
     * the same listener, with codes 1 and 2 for the first and 6 and 7 for the second.
     */
    public AccountServiceImpl(Context context, SetProfileImageCallback setProfileImageCallback) {
        this.context = context;
        this.setProfileImageCallback = setProfileImageCallback;
        this.kavaServiceAPI = ServiceApi.INSTANCE.getKavaServiceAPI();
        progressDialog = new ProgressDialog(context);
        gson = new Gson();

    }

    /**
     * SMS instance. It sets ringCaptchaServiceAPI but not kavaServiceAPI, so it can serve sendSmS
     * and verifySmsCode but none of the main-server requests.
     */
    public AccountServiceImpl(Context context, SmsCallback smsCallback) {
        this.context = context;
        this.smsCallback = smsCallback;
        this.ringCaptchaServiceAPI = RingCaptchaServiceAPI.INSTANCE.getKavaServiceAPI();
        gson = new Gson();
    }

    /**
     * Verification instance, built like the SmsCallback one: only the SMS-code client is set, and
     * verifyCodeResponse reports 1 or 2 to verifySmsCodeCallback.
     */
    public AccountServiceImpl(Context context, VerifySmsCodeCallback verifySmsCodeCallback) {
        this.context = context;
        this.verifySmsCodeCallback = verifySmsCodeCallback;
        this.ringCaptchaServiceAPI = RingCaptchaServiceAPI.INSTANCE.getKavaServiceAPI();
        gson = new Gson();
    }

    /**
     * Instance for setUserMobileNumber; updateMobileResponse sends 3 or 4 to mobileUpdateCallback.
     */
    public AccountServiceImpl(Context context, MobileUpdateCallback mobileUpdateCallback) {
        this.context = context;
        this.mobileUpdateCallback = mobileUpdateCallback;
        this.kavaServiceAPI = ServiceApi.INSTANCE.getKavaServiceAPI();
        gson = new Gson();
    }

    /**
     * Book-search instance. It is the only constructor that sets the direct-search and
     * Amazon-search clients, and its bookIsbnSearchCallback also receives the edit-page price
     * codes from getBookPrice(JsonObject), since that handler reports there.
     */
    public AccountServiceImpl(Context context, BookIsbnSearchCallback bookIsbnSearchCallback) {
        this.context = context;
        this.bookIsbnSearchCallback = bookIsbnSearchCallback;
        this.bookSearchServiceAPI = BookSearchGoogleAPI.INSTANCE.getKavaServiceAPI();
        this.kavaServiceAPI = ServiceApi.INSTANCE.getKavaServiceAPI();
        this.directSearchServiceAPI = DirectTextbookSearchAPI.INSTANCE.getKavaServiceAPI();
        this.amazonSearchServiceAPI = AmazonSearchAPI.INSTANCE.getKavaServiceAPI();
        progressDialog = new ProgressDialog(context);
        gson = new Gson();

    }

    /**
     * Price instance; getBookPriceCallback also receives the rating-save and final-sale-cancel
     * codes, which use the same 1 and 2.
     */
    public AccountServiceImpl(Context context, GetBookPriceCallback getBookPriceCallback) {
        this.context = context;
        this.getBookPriceCallback = getBookPriceCallback;
        this.kavaServiceAPI = ServiceApi.INSTANCE.getKavaServiceAPI();
        gson = new Gson();

    }

    /**
     * Seller-listing instance. It keeps the activity for dialog and UI-thread work and the
     * database for chat sync, and calls init, which also creates gson, so getListedBooks, the chat
     * import and the greeting in confirmInterestToSellBookResponse can all run.
     */
    public AccountServiceImpl(Context context, GetBookOnSaleByUserCallback getBookOnSaleByUserCallback, DatabaseManager databaseManager,Activity activity) {
        this.context = context;
        this.activity = activity;
        this.getBookOnSaleByUserCallback = getBookOnSaleByUserCallback;
        this.databaseManager = databaseManager;
        this.kavaServiceAPI = ServiceApi.INSTANCE.getKavaServiceAPI();
        progressDialog = new ProgressDialog(context);
        init();

    }

    /**
     * Instance for the group-listing and recently-browsed requests, both of which report to
     * getGroupBookOnSaleCallback.
     */
    public AccountServiceImpl(Context context, GetGroupBookOnSaleCallback getGroupBookOnSaleCallback) {
        this.context = context;
        this.getGroupBookOnSaleCallback = getGroupBookOnSaleCallback;
        this.kavaServiceAPI = ServiceApi.INSTANCE.getKavaServiceAPI();
        gson = new Gson();
    }

    /**
     * Instance for getBookOnSaleByIsbn; its listener receives 20, 21 or 22.
     */
    public AccountServiceImpl(Context context, GetBookOnSaleByIsbnCallback getBookOnSaleByIsbnCallback) {
        this.context = context;
        this.getBookOnSaleByIsbnCallback = getBookOnSaleByIsbnCallback;
        this.kavaServiceAPI = ServiceApi.INSTANCE.getKavaServiceAPI();
        gson = new Gson();
    }


    /**
     * Instance for putBookOnSale and checkCourseExists, which both report to
     * putBookOnSaleCallback.
     */
    public AccountServiceImpl(Context context, PutBookOnSaleCallback putBookOnSaleCallback) {
        this.context = context;
        this.putBookOnSaleCallback = putBookOnSaleCallback;
        this.kavaServiceAPI = ServiceApi.INSTANCE.getKavaServiceAPI();
        gson = new Gson();
    }

    /**
     * Home-screen instance: context and activity both point at the given HomeActivity. It has a
     * dialog and preferences but no database and no listener.
     */
    public AccountServiceImpl(HomeActivity homeActivity) {
        this.context = homeActivity;
        this.activity = homeActivity;
        progressDialog = new ProgressDialog(context);
        this.kavaServiceAPI = ServiceApi.INSTANCE.getKavaServiceAPI();
        init();
    }

    /**
     * Opens the private MyPrefs file and builds the Gson instance. Constructors that skip it leave
     * sharedPreferences null, and getListedBooks needs it set.
     */
    private void init() {
        sharedPreferences = context.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    /**
     * Sends the caller-built JSON to the mobile-number endpoint. When offline only the
     * connectivity error is shown and no code ever reaches mobileUpdateCallback. The
     * UPDATE_MOBILE_NUMBER tag routes a 200 reply to updateMobileResponse.
     */
    @Override
    public void setUserMobileNumber(JsonObject updateMobileRequest) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.UPDATE_MOBILE_NUMBER);
                Call<ResponseBody> verifySmsCallback = kavaServiceAPI.setUserMobileNumber(updateMobileRequest);
                verifySmsCallback.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Runs only for HTTP 200. A body containing lowercase "error" anywhere reports 4 and any other
     * body reports 3. The match is case-sensitive, unlike the handlers further down that
     * lower-case the body first. If reading the body throws, the exception is logged and the
     * listener is not called.
     */
    private void updateMobileResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string();
            if (response.contains("error")) {
                this.mobileUpdateCallback.response(4);
            } else {
                this.mobileUpdateCallback.response(3);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in updateMobileResponse", e);
        }
    }

    /**
     * Posts the caller-built profile JSON. The EDIT_USER_PROFILE_REQUEST tag sends a 200 reply to
     * editProfileResponse, whose code reaches editProfileCallback only on an instance built with
     * that constructor.
     */
    @Override
    public void editUserProfile(JsonObject updateProfileRequest) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.EDIT_USER_PROFILE_REQUEST);
                Call<ResponseBody> loginCall = kavaServiceAPI.editUserProfile(updateProfileRequest);
                loginCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "User Not Exist" reports 2 and leaves the stored keys untouched. Any other body replaces
     * Constants.currentUserKeys with the full reply text before 1 is reported, so the listener can
     * read the new keys as soon as it runs. The same global is also written by the sign-up and
     * login handlers.
     */
    private void editProfileResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string();
            if (response.contains("User Not Exist")) {
                this.editProfileCallback.response(2);
            } else {
                if (response != null || response != "") {
                    Constants.currentUserKeys = response;
                }
                this.editProfileCallback.response(1);
            }

        } catch (Exception e) {
            Log.e("Error", "Error in editProfileResponse", e);
        }
    }

    /**
     * Uploads the profile picture as a multipart request, with the two user ids sent as separate
     * text parts. When the request carries no image file the image part is passed as null. The
     * reply goes to setProfileImageResponse.
     */
    @Override
    public void setUserProfileImage(SetProfileImageRequest updateProfileRequest) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.SET_USER_PROFILE_IMAGE);
                // Each id is wrapped as its own multipart/form-data part and passed after the
                // image, in the order image, server id, client id.
                RequestBody userPK1 = RequestBody.create(MediaType.parse("multipart/form-data"), updateProfileRequest.getServerUniqueId());
                RequestBody userPK2 = RequestBody.create(MediaType.parse("multipart/form-data"), updateProfileRequest.getClientUniqueId());
                RequestBody requestFile = null;
                if (updateProfileRequest.getImageFile() != null) {
                    requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), updateProfileRequest.getImageFile());
                }
                Call<ResponseBody> setProfileImage = kavaServiceAPI.setUserProfileImage(requestFile, userPK1, userPK2);
                setProfileImage.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Same endpoint and parts as setUserProfileImage, but the image part is built with no null
     * check. The SET_FB_USER_PROFILE_IMAGE tag routes the reply to setFBProfileImageResponse,
     * whose codes 6 and 7 let one listener tell the two uploads apart.
     */
    @Override
    public void setFacebookImg(SetProfileImageRequest setProfileImageRequest) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.SET_FB_USER_PROFILE_IMAGE);
                RequestBody userPK1 = RequestBody.create(MediaType.parse("multipart/form-data"), setProfileImageRequest.getServerUniqueId());
                RequestBody userPK2 = RequestBody.create(MediaType.parse("multipart/form-data"), setProfileImageRequest.getClientUniqueId());
                RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), setProfileImageRequest.getImageFile());
                Call<ResponseBody> setProfileImage = kavaServiceAPI.setUserProfileImage(requestFile, userPK1, userPK2);
                setProfileImage.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "User Not Exist" reports 7 and any other body 6; nothing is stored in Constants.
     */
    private void setFBProfileImageResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string();
            if (response.contains("User Not Exist")) {
                this.setProfileImageCallback.response(7);
            } else {
                this.setProfileImageCallback.response(6);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in editProfileResponse", e);
        }
    }

    /**
     * "User Not Exist" reports 2 and anything else 1, with no state written.
     */
    private void setProfileImageResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string();
            if (response.contains("User Not Exist")) {
                this.setProfileImageCallback.response(2);
            } else {
                this.setProfileImageCallback.response(1);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in editProfileResponse", e);
        }
    }

    /**
     * Requests the signed-in user's profile. A 200 reply reaches getUserProfileResponse, which
     * needs the GetUserprofileCallback constructor to deliver its code.
     */
    @Override
    public void getUserProfile(ProfileRequest profileRequest) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_USER_PROFILE_REQUEST);
                Call<ResponseBody> loginCall = kavaServiceAPI.getUserProfile(profileRequest);
                loginCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * The checks run in order, so "Invalid User" wins over "No Changes" and a body holding both
     * reports 3. Only the remaining case writes the body to Constants.currentUserString, just
     * before reporting 1, so code 2 keeps whatever profile text was stored earlier.
     */
    private void getUserProfileResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("Invalid User")) {
                this.getUserprofileCallback.response(3);
            } else if (response.contains("No Changes")) {
                this.getUserprofileCallback.response(2);
            } else {
                if (response != null || response != "") {
                    Constants.currentUserString = response;
                }
                this.getUserprofileCallback.response(1);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getProfileResponse", e);
        }

    }

    /**
     * Fetches the signed-in user's picture. The reply is read as a byte stream by
     * getUserProfileImageResponse, not as text.
     */
    @Override
    public void getUserProfileImage(String serverId, String clientId) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_USER_PROFILE_IMAGE);
                Call<ResponseBody> loginCall = kavaServiceAPI.getUserProfileImage(serverId, clientId);
                loginCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * When the stream reports available bytes, FileUtils.downloadRProfileImageData consumes it and
     * returns a string that becomes Constants.currentUserImage, then 4 is reported. A count of
     * zero clears currentUserImage and reports 5. These two codes sit beside the profile codes 1
     * to 3 on the same listener.
     */
    private void getUserProfileImageResponse(ResponseBody responseBody) {
        try {
            InputStream inputStream = responseBody.byteStream(); // image data from server
            if (null != inputStream) {
                if (inputStream.available() != 0) {
                    String str = FileUtils.downloadRProfileImageData(inputStream);
                    Constants.currentUserImage = str;
                    this.getUserprofileCallback.response(4);

                } else {
                    Constants.currentUserImage = null;
                    this.getUserprofileCallback.response(5);
                }
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getProfileResponse", e);
        }

    }

    /**
     * Registers a user. signUpResponse reports through KavaBus string events, not signUpCallback,
     * so any constructor that sets kavaServiceAPI can be used.
     */
    @Override
    public void signUp(SignUpRequest signUpRequest) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.SIGN_UP_REQUEST);
                Call<ResponseBody> loginCall = kavaServiceAPI.signUp(signUpRequest);
                loginCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "User/Email already registered" posts "SignupFailure" before any parsing. Otherwise the body
     * must be a JSON object: a status of exactly "Invalid Promocode" posts that same text as the
     * event and returns before any keys are stored, while any other reply stores the body in
     * Constants.currentUserKeys and posts "SignupSuccess". A non-JSON body throws JSONException,
     * which is logged, and no event is posted.
     */
    private void signUpResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string();
            if (response.contains("User/Email already registered")) {
                KavaBus.getInstance().post("SignupFailure");
            } else {
                if (response != null || response != "")
                {
                    JSONObject jsonObj = new JSONObject(response);
                    if(jsonObj.has("status"))
                    {
                        String status = jsonObj.getString("status");

                        if(status.equals("Invalid Promocode"))
                        {
                            KavaBus.getInstance().post("Invalid Promocode");
                            return;
                        }
                    }
                    Constants.currentUserKeys = response;
                }
                KavaBus.getInstance().post("SignupSuccess");
            }
        } catch (Exception e) {
            Log.e("Error", "Error in signUpResponse", e);
        }
    }

    /**
     * Logs in. The reply is handed on only for exactly HTTP 200, and loginResponse reports through
     * KavaBus events.
     */
    @Override
    public void login(LoginRequest loginRequest) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.LOGIN_REQUEST);
                Call<ResponseBody> loginCall = kavaServiceAPI.login(loginRequest);
                loginCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Three outcomes, tested in order. "Invalid UserName/Email" posts "LoginFailure".
     * "Registration Not completed" posts "LoginSignUpNotComplete" and keeps the body in
     * Constants.currentUserBasicDetails. Anything else stores the body in
     * Constants.currentUserKeys and only then posts "LoginSuccess", so subscribers to that event
     * can read the keys.
     */
    private void loginResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("Invalid UserName/Email")) {
                KavaBus.getInstance().post("LoginFailure");
            }
            else if(response.contains("Registration Not completed"))
            {
                KavaBus.getInstance().post("LoginSignUpNotComplete");
                if (response != null || response != "") {
                    Constants.currentUserBasicDetails = response;
                }
            } else {
                if (response != null || response != "") {
                    Constants.currentUserKeys = response;
                }
                KavaBus.getInstance().post("LoginSuccess");
            }
        } catch (Exception e) {
            Log.e("Error", "Error in loginResponse", e);
        }
    }

    /**
     * Calls the same sign-up endpoint as signUp, but with the FB_SIGN_UP_REQUEST tag, so the reply
     * is handled by facebookLoginResponse instead of signUpResponse.
     */
    @Override
    public void facebookSignUp(SignUpRequest signUpRequest) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.FB_SIGN_UP_REQUEST);
                Call<ResponseBody> loginCall = kavaServiceAPI.signUp(signUpRequest);
                loginCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Both branches store the reply body in Constants.currentUserKeys. "FaceBookID already
     * registered" posts "FBLoginSuccess"; any other body posts "FBSignupSuccess".
     */
    private void facebookLoginResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string();
            if (response.contains("FaceBookID already registered")) {
                Constants.currentUserKeys = response;
                KavaBus.getInstance().post("FBLoginSuccess");
            } else {
                if (response != null || response != "") {
                    Constants.currentUserKeys = response;
                }
                KavaBus.getInstance().post("FBSignupSuccess");
            }
        } catch (Exception e) {
            Log.e("Error", "Error in loginResponse", e);
        }
    }

    /**
     * Asks the SMS-code service to send a code to phoneNum. It uses ringCaptchaServiceAPI, which
     * only the SmsCallback and VerifySmsCodeCallback constructors set.
     */
    @Override
    public void sendSmS(String phoneNum, String apiKey) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.SEND_SMS_RINGCAPTCHA);
                Call<ResponseBody> sendSMS = ringCaptchaServiceAPI.sendSms(phoneNum, apiKey);
                sendSMS.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Error replies are matched on uppercase "ERROR": the body is kept in
     * Constants.ringCaptchaErrorMsg and 2 is reported. Any other body reports 1 and is not stored.
     */
    private void smsResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("ERROR")) {
                Constants.ringCaptchaErrorMsg = response.toString();
                this.smsCallback.response(2);
            } else {
                this.smsCallback.response(1);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in smsResponse", e);
        }
    }

    /**
     * Sends the code the user typed, together with the phone number and key. The reply goes to
     * verifyCodeResponse.
     */
    @Override
    public void verifySmsCode(String phoneNum, String apiKey, String code) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.VERIFY_CODE_RINGCAPTCHA);
                Call<ResponseBody> verifySmsCallback = ringCaptchaServiceAPI.verifySmsCode(phoneNum, apiKey, code);
                verifySmsCallback.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Same rule as smsResponse: uppercase "ERROR" stores the body as the error message and reports
     * 2, anything else reports 1.
     */
    private void verifyCodeResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("ERROR")) {
                Constants.ringCaptchaErrorMsg = response.toString();
                this.verifySmsCodeCallback.response(2);
            } else {
                this.verifySmsCodeCallback.response(1);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in verifysmscodeResponse", e);
        }
    }


    /**
     * Looks up a book by ISBN on the direct-search client. isIsbn10 picks the 10-digit or 13-digit
     * endpoint and must not be null, because the if unboxes it. A 404 reply never reaches the body
     * handler; onResponse reports 402 for it directly.
     */
    @Override
    public void searchDirectIsbn(String searchQuery, String bookApiKey, Boolean isIsbn10) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.DIRECT_ISBN_SEARCH);
                Call<ResponseBody> bookSearchResCall = null;
                if (isIsbn10) {
                    bookSearchResCall = directSearchServiceAPI.searchDirectIsbn10(searchQuery, bookApiKey);
                } else {
                    bookSearchResCall = directSearchServiceAPI.searchDirectIsbn13(searchQuery, bookApiKey);
                }
                bookSearchResCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "No Results found" reports 402, the same code onResponse gives for a 404. Otherwise the raw
     * reply becomes Constants.bookSearchString and 401 is reported.
     */
    private void searchDirectIsbnResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("No Results found")) {
                this.bookIsbnSearchCallback.response(402);
            } else {
                if (response != null || response != "") {
                    Constants.bookSearchString = response;
                }
                this.bookIsbnSearchCallback.response(401);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in searchDirectIsbnResponse", e);
        }
    }


    /**
     * Free-text search on the direct-search client. The two flags are stored on the instance
     * before the call is queued, because the response handler and the 404 branch of onResponse
     * read them later to choose a code.
     */
    @Override
    public void searchDirectTextList(String searchQuery, String bookApiKey, Boolean isAuthorSearch, Boolean isFinal) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                isAuthor = isAuthorSearch;
                isFinalSearch = isFinal;
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.DIRECT_TEXT_LIST_SEARCH);
                Call<ResponseBody> bookSearchResCall = directSearchServiceAPI.searchDirectText(searchQuery, bookApiKey);
                bookSearchResCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Code table, where the empty case is a "No Results found" body. A final search gives 407 when
     * empty and 406 otherwise. A non-final search gives 404 when empty, 405 for an author search
     * and 403 for any other. Example: isFinal false, isAuthorSearch true, a body with results
     * stores the text in Constants.bookSearchString and reports 405.
     */
    private void searchDirectTextListResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (isFinalSearch) {
                if (response.contains("No Results found")) {
                    this.bookIsbnSearchCallback.response(407);
                } else {
                    if (response != null || response != "") {
                        Constants.bookSearchString = response;
                    }
                    this.bookIsbnSearchCallback.response(406);
                }
            } else {
                if (response.contains("No Results found")) {
                    this.bookIsbnSearchCallback.response(404);
                } else {
                    if (isAuthor) {
                        if (response != null || response != "") {
                            Constants.bookSearchString = response;
                        }
                        this.bookIsbnSearchCallback.response(405);
                    } else {
                        if (response != null || response != "") {
                            Constants.bookSearchString = response;
                        }
                        this.bookIsbnSearchCallback.response(403);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Error", "Error in searchDirectTextListResponse", e);
        }
    }

    /**
     * Sends a ready-made search URL to amazonSearchServiceAPI; building the URL is up to the
     * caller. A 404 reaches no handler, so no code follows it.
     */
    @Override
    public void searchAmazonApiList(String searchUrl) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.AMAZON_TEXT_LIST_SEARCH);
                Call<ResponseBody> bookSearchResCall = amazonSearchServiceAPI.amazonSearch(searchUrl);
                bookSearchResCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * The reply is XML. An "<Error>" element reports 407, the invalid-ItemId message reports 402,
     * and anything else is stored in Constants.bookSearchString before 401 is reported. The
     * "<Error>" test runs first, so a body holding both reports 407.
     */
    private void searchAmazonApiListResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // XML response from Amazon
            if (response.contains("<Error>")) {
                this.bookIsbnSearchCallback.response(407);
            } else if(response.contains("is not a valid value for ItemId")){
                this.bookIsbnSearchCallback.response(402);
            }else {
                if (response != null || response != "") {
                    Constants.bookSearchString = response;
                    this.bookIsbnSearchCallback.response(401);
                }

            }
        } catch (Exception e) {
            Log.e("Error", "Error in searchDirectTextListResponse", e);
        }
    }

    /**
     * Builds the lookup URL with ItemLookupSample.getFinalSearchUrl, passing "isbn10Search" or
     * "isbn13Search" as isIsbn10 chooses, then sends it on the Amazon search client. As with the
     * list search, a 404 ends with no code.
     */
    @Override
    public void searchAmazonApiIsbn(String searchQuery, Boolean isIsbn10) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.AMAZON_ISBN_SEARCH);
                Call<ResponseBody> bookSearchResCall = null;
                String searchUrl;
                if (isIsbn10) {
                    searchUrl = ItemLookupSample.getFinalSearchUrl(searchQuery, "isbn10Search", null, 1);
                    bookSearchResCall = amazonSearchServiceAPI.amazonSearch(searchUrl);
                } else {
                    searchUrl = ItemLookupSample.getFinalSearchUrl(searchQuery, "isbn13Search", null, 1);
                    bookSearchResCall = amazonSearchServiceAPI.amazonSearch(searchUrl);
                }
                bookSearchResCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * XML with an "<Error>" element reports 402; anything else is stored in
     * Constants.bookSearchString and reports 401.
     */
    private void searchAmazonApiIsbnResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // XML response from Amazon
            if (response.contains("<Error>")) {
                this.bookIsbnSearchCallback.response(402);
            } else {
                if (response != null || response != "") {
                    Constants.bookSearchString = response;
                }
                this.bookIsbnSearchCallback.response(401);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in searchDirectIsbnResponse", e);
        }
    }


    /**
     * Asks the main server for the prices of a chosen book. The book is serialized with Gson and
     * four keys are swapped for isbn10, isbn13, edition and bookImageUrl, next to the two user ids
     * and the four price fields. The reply goes to getBookPriceResponse and its code to
     * getBookPriceCallback.
     */
    @Override
    public void getBookPrice(SearchedBooks selectedBook, String serverId, String clientID) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_BOOKS_AMAZON_PRICE);
                String isbnNum = null;
                if (selectedBook.getIsbn_10() != null && !selectedBook.getIsbn_10().equals("")) {
                    isbnNum = selectedBook.getIsbn_10();
                } else if (selectedBook.getIsbn_13() != null && !selectedBook.getIsbn_13().equals("")) {
                    isbnNum = selectedBook.getIsbn_13();
                }

                // Serializing and re-parsing turns the model into a JsonObject, so single keys can
                // be removed and added by name.
                String bookJSON = gson.toJson(selectedBook);
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(bookJSON).getAsJsonObject();
                jsonObject.remove("imgpath");
                jsonObject.remove("isbn_10");
                jsonObject.remove("isbn_13");
                jsonObject.remove("bookEdition");
                // Gson's addProperty stores a null value as JSON null, so a book with no ISBN-10
                // still sends the isbn10 key, holding null.
                jsonObject.addProperty("isbn10", selectedBook.getIsbn_10());
                jsonObject.addProperty("isbn13", selectedBook.getIsbn_13());
                jsonObject.addProperty("edition", selectedBook.getBookEdition());
                jsonObject.addProperty("bookImageUrl", selectedBook.getImgpath());
                jsonObject.addProperty("clientUniqueId", clientID);
                jsonObject.addProperty("serverUniqueId", serverId);
                // Prices are sent without the dollar sign, for example "$12.50" becomes "12.50".
                // A null price falls back to "".
                jsonObject.addProperty("buybackPrice", selectedBook.getAmzBuyBackPrice()!=null?selectedBook.getAmzBuyBackPrice().replace("$", ""):"");
                jsonObject.addProperty("usedLowestPrice", selectedBook.getAmzLowestUsedPrice()!=null?selectedBook.getAmzLowestUsedPrice().replace("$", ""):"");
                jsonObject.addProperty("amazon_trade_value", selectedBook.getAmzTradeInPrice()!=null?selectedBook.getAmzTradeInPrice().replace("$", ""):"");
                jsonObject.addProperty("newLowestPrice", selectedBook.getAmzLowestNewPrice()!=null?selectedBook.getAmzLowestNewPrice().replace("$", ""):"");

                Call<ResponseBody> manualPriceCall = kavaServiceAPI.getBookAmazonPrice(jsonObject);
                manualPriceCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Variant for a price body the caller has already built. Its tag routes the reply to
     * getBookPriceResponseEdit, which reports on bookIsbnSearchCallback, so this overload needs
     * the BookIsbnSearchCallback constructor rather than the GetBookPriceCallback one.
     */
    @Override
    public void getBookPrice(JsonObject jsonObjectForPrice) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_BOOKS_AMAZON_PRICE_EDIT_PAGE);
                Call<ResponseBody> manualPriceCall = kavaServiceAPI.getBookAmazonPrice(jsonObjectForPrice);
                manualPriceCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Lowercase "error" keeps the body in Constants.bookAmazonPriceErrorMsg, clears
     * Constants.getBookPriceResults so no earlier price remains, and reports 2. Any other body
     * becomes getBookPriceResults and reports 1.
     */
    private void getBookPriceResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("error")) {
                Constants.bookAmazonPriceErrorMsg = response.toString();
                Constants.getBookPriceResults = null;
                this.getBookPriceCallback.response(2);
            } else {
                if (response != null || response != "") {
                    Constants.getBookPriceResults = response;
                }
                this.getBookPriceCallback.response(1);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getBookPriceResponse", e);
        }
    }

    /**
     * Same classification and stored fields as getBookPriceResponse, but codes 1 and 2 go to
     * bookIsbnSearchCallback.
     */
    private void getBookPriceResponseEdit(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("error")) {
                Constants.bookAmazonPriceErrorMsg = response.toString();
                Constants.getBookPriceResults = null;
                this.bookIsbnSearchCallback.response(2);
            } else {
                if (response != null || response != "") {
                    Constants.getBookPriceResults = response;
                }
                this.bookIsbnSearchCallback.response(1);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getBookPriceResponse", e);
        }
    }


    /**
     * Posts the listing request. The reply goes to putBookOnSaleResponse and its code to
     * putBookOnSaleCallback.
     */
    @Override
    public void putBookOnSale(PutBookOnSaleRequest putBookOnSaleRequest) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.PUT_BOOK_ON_SALE);
                Call<ResponseBody> putBookOnSaleCall = kavaServiceAPI.putBookOnSale(putBookOnSaleRequest);
                putBookOnSaleCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "Error" is tested before the sub-merchant text, so a body holding both reports 2.
     * "BrainTreeSubMerchantNotAdded" reports 3. Both of these keep the body in
     * Constants.bookAmazonPriceErrorMsg; any other reply reports 1 and stores nothing.
     */
    private void putBookOnSaleResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("Error")) {
                Constants.bookAmazonPriceErrorMsg = response.toString();
                this.putBookOnSaleCallback.response(2);
            } else if (response.contains("BrainTreeSubMerchantNotAdded")) {
                Constants.bookAmazonPriceErrorMsg = response.toString();
                this.putBookOnSaleCallback.response(3);
            } else {
                this.putBookOnSaleCallback.response(1);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in putBookOnSaleResponse", e);
        }
    }


    /**
     * Fetches the user's listings. needRefresh travels on the callback object rather than on the
     * instance, so overlapping fetches each keep their own value; true forces the chat sync in
     * getBookOnSaleByUserResponse even when nothing changed. Null ids go out as JSON null, which
     * is what getListedBooks passes when the stored keys lack them.
     */
    @Override
    public void getBookOnSaleByUser(String serverId, String clientID, boolean needRefresh) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_BOOK_ON_SALE_BY_USER, needRefresh);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("serverUniqueId", serverId);
                jsonObject.addProperty("clientUniqueId", clientID);
                Call<ResponseBody> getBookOnSaleCall = kavaServiceAPI.getBookOnSaleByUser(jsonObject);
                getBookOnSaleCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Builds the seller's listing view from one response. Unactioned books come first, then
     * actioned ones, and the combined list replaces Constants.updatedBookOnSaleFull. It then
     * decides whether chat history has to be pulled and which bus event to post. A body containing
     * "Error" stops before any parsing, with code 2 to the callback where this instance has one.
     * A body that is not a JSON object throws inside the try, so it is only logged and no event
     * is posted.
     */
    private void getBookOnSaleByUserResponse(ResponseBody responseBody, boolean priorityRefresh) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("Error")) {
                Constants.bookAmazonPriceErrorMsg = response.toString();
                // Only an instance built with the GetBookOnSaleByUserCallback constructor hears
                // this error. The others, including the Activity and HomeActivity ones, skip the
                // call.
                if (this.getBookOnSaleByUserCallback != null) {
                    this.getBookOnSaleByUserCallback.response(2);
                }
            } else {
                if (response != null || response != "") {
                    Constants.getBookOnSaleByUserResults = response.toString();
                }
                JsonParser parser = new JsonParser();
                // The body must be a JSON object with optional "unActioned" and "actioned"
                // members. Each member is turned back into text for
                // Utilities.getBooksOnSaleForAllListViews, and a missing member leaves its group
                // empty.
                JsonObject booksOnSaleObject = parser.parse(response.toString()).getAsJsonObject();
                ArrayList<BookOnSaleFull> actionedBookOnSaleFullArrayList = new ArrayList<>();
                ArrayList<BookOnSaleFull> unActionedBookOnSaleFullArrayList = new ArrayList<>();
                ArrayList<BookOnSaleFull> booksOnSaleFullArrayList = new ArrayList<>();

                if (booksOnSaleObject.has("unActioned")) {
                    String unActionedBooksString = booksOnSaleObject.get("unActioned").toString();
                    unActionedBookOnSaleFullArrayList.clear();
                    // The boolean passed to the parser tells unactioned (true) from actioned
                    // (false) entries. The parser runs twice per group, once for the size test and
                    // once for the copy.
                    if (Utilities.getBooksOnSaleForAllListViews(unActionedBooksString, true).size() > 0) {
                        unActionedBookOnSaleFullArrayList.addAll(Utilities.getBooksOnSaleForAllListViews(unActionedBooksString, true));
                    }
                }

                if (booksOnSaleObject.has("actioned")) {
                    String actionedBooksString = booksOnSaleObject.get("actioned").toString();
                    actionedBookOnSaleFullArrayList.clear();

                    if (Utilities.getBooksOnSaleForAllListViews(actionedBooksString, false).size() > 0) {
                        actionedBookOnSaleFullArrayList.addAll(Utilities.getBooksOnSaleForAllListViews(actionedBooksString, false));
                    }
                }

                // Unactioned listings come first. Example: 2 unactioned and 3 actioned books give
                // a list of 5, with the unactioned ones at indexes 0 and 1 and the actioned ones
                // at 2 to 4.
                booksOnSaleFullArrayList.clear();
                booksOnSaleFullArrayList.addAll(unActionedBookOnSaleFullArrayList);
                booksOnSaleFullArrayList.addAll(actionedBookOnSaleFullArrayList);

                // Cleared and refilled in place, so code already holding the Constants list sees
                // the new content without fetching a new reference.
                Constants.updatedBookOnSaleFull.clear();
                Constants.updatedBookOnSaleFull.addAll(booksOnSaleFullArrayList);
                boolean needRefresh = false;
                // With priorityRefresh set the comparison is skipped, because the chat sync will
                // run anyway.
                if (!priorityRefresh) {
                    // refresh only when the listing count or a book status changed
                    if (prevBookOnSale.size() != booksOnSaleFullArrayList.size()) {
                        needRefresh = true;
                    } else {
                        // Listings are paired by book id, and any id present in both lists with a
                        // different status triggers the refresh. Example: previous [id 7 "A"], new
                        // [id 7 "B"], both of size 1, so the size test passes and the loop finds
                        // the status change. The break leaves only the inner loop; the outer loop
                        // goes on scanning, which cannot reset the flag.
                        for (BookOnSaleFull bf : booksOnSaleFullArrayList) {
                            for (BookOnSaleFull b : prevBookOnSale) {
                                if (b.getBookId().equals(bf.getBookId()) && !b.getBookStatus().equals(bf.getBookStatus())) {
                                    needRefresh = true;
                                    break;
                                }

                            }
                        }
                    }
                }


                // The new list becomes the baseline for the next reply in any instance, since
                // prevBookOnSale is static.
                prevBookOnSale = booksOnSaleFullArrayList;
                // A refresh copies each listing's chat thread into the database and then posts
                // "updateBooksListAndMsg"; otherwise "empty" is posted. One of the two events
                // follows every reply that parses.
                if (needRefresh || priorityRefresh) {
                    for (BookOnSaleFull bof : booksOnSaleFullArrayList) {
                        getAllFirebaseMessage(bof.getBookId() + "");
                    }
                    KavaBus.getInstance().post("updateBooksListAndMsg");
                } else {
                    KavaBus.getInstance().post("empty");

                }
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getBookOnSaleByUserResponse", e);
        }
    }

    /**
     * Fetches listings with no parameters; codes 1 and 2 go to getGroupBookOnSaleCallback.
     */
    @Override
    public void getGroupBookOnSale() {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_GROUP_BOOK_ON_SALE);
                Call<ResponseBody> getBookOnSaleCall = kavaServiceAPI.getGroupBookOnSale();
                getBookOnSaleCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "Error" keeps the body as the shared error message and reports 2. Otherwise the raw JSON
     * becomes Constants.getGroupBookOnSaleResults and 1 is reported.
     */
    private void getGroupBookOnSaleResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("Error")) {
                Constants.bookAmazonPriceErrorMsg = response.toString();
                this.getGroupBookOnSaleCallback.response(2);
            } else {
                if (response != null || response != "") {
                    Constants.getGroupBookOnSaleResults = response.toString();
                }
                this.getGroupBookOnSaleCallback.response(1);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getGroupBookOnSaleResponse", e);
        }
    }

    /**
     * Asks which listings match the chosen book. The ISBNs are sent only when non-empty, so a book
     * with only an ISBN-13 leaves the isbn10 key out entirely rather than sending JSON null. The
     * book's metadata and four price fields follow, and the reply goes to
     * getBookOnSaleByIsbnResponse.
     */
    @Override
    public void getBookOnSaleByIsbn(SearchedBooks selectedBook, String serverId, String clientID) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_BOOK_ON_SALE_BY_ISBN);
                JsonObject jsonObject = new JsonObject();

                if (selectedBook.getIsbn_10() != null && !selectedBook.getIsbn_10().equals("")) {
                    String isbn = selectedBook.getIsbn_10();
                    jsonObject.addProperty("isbn10", isbn);

                }

                if (selectedBook.getIsbn_13() != null && !selectedBook.getIsbn_13().equals("")) {
                    jsonObject.addProperty("isbn13", selectedBook.getIsbn_13());

                }

                jsonObject.addProperty("serverUniqueId", serverId);
                jsonObject.addProperty("clientUniqueId", clientID);
                jsonObject.addProperty("bookTitle", selectedBook.getBookName());
                jsonObject.addProperty("bookAuthor", selectedBook.getBookAuthor());
                jsonObject.addProperty("edition", selectedBook.getBookEdition());
                jsonObject.addProperty("bookDescription", selectedBook.getBookDescription());
                jsonObject.addProperty("bookImageUrl", selectedBook.getImgpath());

                // The prices are normalized through the setters on the caller's own SearchedBooks
                // object: null becomes "" and the dollar sign is stripped, so "$14.00" becomes
                // "14.00". The lines below then read the values back from the book.
                selectedBook.setAmzBuyBackPrice(selectedBook.getAmzBuyBackPrice() != null ? selectedBook.getAmzBuyBackPrice().replace("$", "") : "");
                selectedBook.setAmzLowestUsedPrice(selectedBook.getAmzLowestUsedPrice() != null ? selectedBook.getAmzLowestUsedPrice().replace("$", "") : "");
                selectedBook.setAmzTradeInPrice(selectedBook.getAmzTradeInPrice() != null ? selectedBook.getAmzTradeInPrice().replace("$", "") : "");
                selectedBook.setAmzLowestNewPrice(selectedBook.getAmzLowestNewPrice() != null ? selectedBook.getAmzLowestNewPrice().replace("$", "") : "");

                jsonObject.addProperty("buybackPrice", selectedBook.getAmzBuyBackPrice().replace("$", ""));
                jsonObject.addProperty("usedLowestPrice", selectedBook.getAmzLowestUsedPrice().replace("$", ""));
                jsonObject.addProperty("amazon_trade_value", selectedBook.getAmzTradeInPrice().replace("$", ""));
                jsonObject.addProperty("newLowestPrice", selectedBook.getAmzLowestNewPrice().replace("$", ""));

                Call<ResponseBody> getBookInfoCall = kavaServiceAPI.getBookOnSaleByIsbn(jsonObject);
                getBookInfoCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Lowercase "error" reports 22 and "not available" reports 21; both keep the body as the
     * shared error message and clear Constants.getBookOnSaleByIsbnResults. Any other reply is
     * stored there and reports 20. The error test runs first, so a body holding both texts reports
     * 22.
     */
    private void getBookOnSaleByIsbnResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("error")) {
                Constants.bookAmazonPriceErrorMsg = response.toString();
                Constants.getBookOnSaleByIsbnResults = null;
                this.getBookOnSaleByIsbnCallback.response(22);
            } else if (response.contains("not available")) {
                Constants.bookAmazonPriceErrorMsg = response.toString();
                Constants.getBookOnSaleByIsbnResults = null;
                this.getBookOnSaleByIsbnCallback.response(21);
            } else {
                if (response != null || response != "") {
                    Constants.getBookOnSaleByIsbnResults = response;
                }
                this.getBookOnSaleByIsbnCallback.response(20);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getBookOnSaleByIsbnResponse", e);
        }
    }

    /**
     * Same endpoint as getUserProfileImage, called with another user's ids. The GET_OTHER_USER_IMG
     * tag sends the stream to getOtherUserProfileImageResponse, which stores the image apart from
     * the signed-in user's.
     */
    @Override
    public void getOtherUserProfileImage(String serverId, String clientId) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_OTHER_USER_IMG);
                Call<ResponseBody> loginCall = kavaServiceAPI.getUserProfileImage(serverId, clientId);
                loginCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * For a stream with available bytes, FileUtils.downloadImageData is given the name
     * "otherUserImg", its returned string goes to Constants.otherUserImage, and 1 is reported. An
     * empty stream clears otherUserImage and reports 2. Both codes go to getUserprofileCallback.
     */
    private void getOtherUserProfileImageResponse(ResponseBody responseBody) {
        try {
            InputStream inputStream = responseBody.byteStream(); // image data from server
            if (null != inputStream) {
                if (inputStream.available() != 0) {
                    String str = FileUtils.downloadImageData(inputStream, "otherUserImg");
                    Constants.otherUserImage = str;
                    this.getUserprofileCallback.response(1);

                } else {
                    Constants.otherUserImage = null;
                    this.getUserprofileCallback.response(2);
                }
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getProfileResponse", e);
        }

    }

    /**
     * Submits a purchase for one listing with the payment nonce, the isPaypal flag and a venmoUser
     * value. A null Boolean or String is sent as JSON null. The reply's codes go to
     * getUserprofileCallback.
     */
    @Override
    public void putInterestToBuyBookOnSale(Integer bookId, String serverId, String clientID, String nonce, Boolean isPaypal, String venmoUser) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.PUT_INTEREST_TO_BUY_BOOK_ON_SALE);
                JsonObject buyObject = new JsonObject();
                buyObject.addProperty("bookOnSaleId", bookId);
                buyObject.addProperty("serverUniqueId", serverId);
                buyObject.addProperty("clientUniqueId", clientID);
                buyObject.addProperty("paymentMethodNonce", nonce);
                buyObject.addProperty("isPaypal", isPaypal);
                buyObject.addProperty("venmoUser", venmoUser);
                Call<ResponseBody> interestToBuyBookOnSaleCallResponse = kavaServiceAPI.putInterestToBuyBookOnSale(buyObject);
                interestToBuyBookOnSaleCallResponse.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * The body must be a JSON object; any other body makes getAsJsonObject throw, and the catch
     * only logs it. Both status keys are optional and are read under the exact spellings the code
     * uses.
     */
    private void putInterestToBuyBookOnSaleResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            String transactionStatus = null, phoneNotificationStatus = null;
            JsonParser parser = new JsonParser();
            JsonObject messagesObject = parser.parse(response).getAsJsonObject();
            if (messagesObject.has("TransacationStatus")) {
                transactionStatus = messagesObject.get("TransacationStatus").getAsString();
            }
            if (messagesObject.has("PushNotificationStatus")) {
                phoneNotificationStatus = messagesObject.get("PushNotificationStatus").getAsString();
            }
            // Tests run in order. A transaction status containing "error" or "failed" in any case
            // reports 8; for example "Payment FAILED" lowercases to "payment failed". Next, the
            // phone-number text reports 3, then a push status containing "error" reports 4, and
            // anything else reports 3. A failed payment therefore outranks a notification problem.
            if (transactionStatus != null && (transactionStatus.toLowerCase().contains("error") || transactionStatus.toLowerCase().contains("failed"))) {
                Constants.bookAmazonPriceErrorMsg = response.toString();
                this.getUserprofileCallback.response(8);
            } else if (response.contains("not a valid phone number")) {
                this.getUserprofileCallback.response(3);

            } else if (phoneNotificationStatus != null && phoneNotificationStatus.toLowerCase().contains("error")) {
                Constants.bookAmazonPriceErrorMsg = response.toString();
                this.getUserprofileCallback.response(4);
            } else {
                // On this branch the phone-number text has already been ruled out by the earlier
                // test, so the check passes and 3 is reported.
                if (!response.contains("not a valid phone number")) {
                    this.getUserprofileCallback.response(3);
                }
            }
        } catch (Exception e) {
            Log.e("Error", "Error in putBookOnSaleResponse", e);
        }
    }

    /**
     * Sends the seller's answer for one listing. isConfirm must not be null, since equals is
     * called on it. A "confirmed" answer also keeps the listing so the response handler can send
     * the buyer's greeting message, and an activity-backed instance shows the progress dialog
     * until the reply comes.
     */
    @Override
    public void confirmInterestToSellBook(Integer bookId, String serverId, String clientID, String isConfirm, Integer notificationId, BookOnSaleFull bookOnSaleFull, String cancelReason) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.CONFIRM_INTEREST_TO_SELL_BOOK);
                JsonObject buyObject = new JsonObject();
                buyObject.addProperty("bookOnSaleId", bookId);
                buyObject.addProperty("serverUniqueId", serverId);
                buyObject.addProperty("clientUniqueId", clientID);
                buyObject.addProperty("isConfirm", isConfirm);
                buyObject.addProperty("sellerNotificationId", notificationId);
                // The reason goes along only when the answer is "cancelled" and the reason is
                // non-empty. An empty reason on a cancel omits the key.
                if (!TextUtils.isEmpty(cancelReason) && isConfirm.equals("cancelled")) {
                    buyObject.addProperty("cancelReason", cancelReason);
                }
                Call<ResponseBody> interestToBuyBookOnSaleCallResponse = kavaServiceAPI.confirmInterestToSellBook(buyObject);
                interestToBuyBookOnSaleCallResponse.enqueue(accountServiceCallback);
                if (isConfirm.equals("confirmed")) {
                    isConfirmSent = true;
                    bookOnSaleFull1 = bookOnSaleFull;
                }
                // The dialog is opened only when activity is set. Each branch of the response that
                // dismisses it checks the same condition.
                if (activity != null) {
                    Utilities.openProgressBar(progressDialog, activity);
                }
            }
        }
    }

    private void confirmInterestToSellBookResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            // The phone-number text is checked before "Error", so a body with both is treated as
            // accepted. Only a body with "Error" and without that text reports code 4, to the
            // callback where this instance has one. That path closes the progress dialog and
            // clears isConfirmSent and bookOnSaleFull1, so no greeting is sent for the refused
            // answer.
            if (response.contains("not a valid phone number")) {
                // Reloads the seller's listings with priority, which pulls every listing's chat
                // thread into the database and posts "updateBooksListAndMsg". It reads
                // preferences, so it needs an instance whose constructor called init.
                getListedBooks(true);
                // The dialog is dismissed through runOnUiThread, since Android views may only be
                // touched on the UI thread.
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });

                // The greeting runs from buyer to seller on the listing kept by
                // confirmInterestToSellBook. generateClientId(16) gives a first id, which the chat
                // service's messageUniqueId replaces when sendMessage returns one.
                if (isConfirmSent && bookOnSaleFull1 != null) {
                    // The chat service is called only when the local top user has a chat
                    // identifier and the listing carries a recipient chat id. Without them only
                    // the server copy is sent through sendChatMessage.
                    final Users topUserDetails = databaseManager != null ? databaseManager.getTopUser() : null;
                    final ChatMessage chatMessage = new ChatMessage();
                    String msgUniqueId = Utilities.generateClientId(16);
                    chatMessage.setMessageUniqueId(msgUniqueId);
                    chatMessage.setFromClientKey(bookOnSaleFull1.getBuyerClientId());
                    chatMessage.setFromServerKey(bookOnSaleFull1.getBuyerServerId());
                    chatMessage.setToClientKey(bookOnSaleFull1.getSellerClientId());
                    chatMessage.setToServerKey(bookOnSaleFull1.getSellerServerId());
                    String m = "Hi " + bookOnSaleFull1.getSellerFirstName() + ", I just bought your book. Lets schedule to meetup! Where and when would you like to meet?";
                    chatMessage.setMessage(m);
                    chatMessage.setBookOnSaleId(bookOnSaleFull1.getBookId());
                    chatMessage.setSentTime(System.currentTimeMillis());
                    chatMessage.setRead(false);
                    chatMessage.setIsScheduler(false);
                    chatMessage.setLongitude(null);
                    chatMessage.setLatitude(null);
                    chatMessage.setSchedulerDateTime(null);

                    final BookOnSaleFull bf1 = bookOnSaleFull1;

                    // Sending runs on the UI thread when an activity exists. runOnUiThread runs it
                    // at once when already on that thread and queues it otherwise; in the queued
                    // case the local insert below happens before it. Without an activity the task
                    // runs inline.
                    Runnable sendTask = new Runnable() {
                        @Override
                        public void run() {
                            if (topUserDetails != null && bf1 != null && topUserDetails.getQbUserIdentifier() != null && bf1.getToUserQuickBloxId() != null) {
                                try {
                                    JSONObject jsonObj = Utils.sendMessage(chatMessage.getMessage(), bf1.getToUserQuickBloxId(), true, chatMessage,
                                            Utils.validateUsername(bf1.getSellerEmail()), bf1.getToUserQuickBloxId(), bookOnSaleFull1, context);
                                    if (jsonObj != null) {
                                        chatMessage.setMessageUniqueId(jsonObj.getString("messageUniqueId"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The server copy is sent even when the chat-service step was skipped
                            // or threw.
                            sendChatMessage(chatMessage);
                        }
                    };
                    if (activity != null) {
                        activity.runOnUiThread(sendTask);
                    } else {
                        sendTask.run();
                    }
                    // The local copy is stored as not mine and unread.
                    chatMessage.setIsMine(false);
                    chatMessage.setRead(false);
                    if (databaseManager != null) {
                        databaseManager.insertNewChatMessage(chatMessage);
                    }
                    // Clearing the pair keeps a later reply on this instance from sending the
                    // greeting a second time.
                    isConfirmSent = false;
                    bookOnSaleFull1 = null;
                } else if (bookOnSaleFull1 != null) {
                    databaseManager.deleteChatMessagesByBookId(bookOnSaleFull1.getBookId());
                }

            } else if (response.contains("Error")) {
                Constants.bookAmazonPriceErrorMsg = response.toString();
                isConfirmSent = false;
                bookOnSaleFull1 = null;
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
                if (this.getBookOnSaleByUserCallback != null) {
                    this.getBookOnSaleByUserCallback.response(4);
                }
            } else {
                // Reply with neither marker text: the same reload, dismissal and greeting as the
                // phone-number branch. Here the chat message is sent on the current thread rather
                // than through runOnUiThread.
                getListedBooks(true);
                if (activity != null) activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });

                if (isConfirmSent && bookOnSaleFull1 != null) {
                    final Users topUserDetails = databaseManager != null ? databaseManager.getTopUser() : null;
                    final ChatMessage chatMessage = new ChatMessage();
                    String msgUniqueId = Utilities.generateClientId(16);
                    chatMessage.setMessageUniqueId(msgUniqueId);
                    chatMessage.setFromClientKey(bookOnSaleFull1.getBuyerClientId());
                    chatMessage.setFromServerKey(bookOnSaleFull1.getBuyerServerId());
                    chatMessage.setToClientKey(bookOnSaleFull1.getSellerClientId());
                    chatMessage.setToServerKey(bookOnSaleFull1.getSellerServerId());
                    String m = "Hi " + bookOnSaleFull1.getSellerFirstName() + ", I just bought your book. Lets schedule to meetup! Where and when would you like to meet?";
                    chatMessage.setMessage(m);
                    chatMessage.setBookOnSaleId(bookOnSaleFull1.getBookId());
                    chatMessage.setSentTime(System.currentTimeMillis());
                    chatMessage.setRead(false);
                    chatMessage.setIsScheduler(false);
                    chatMessage.setLongitude(null);
                    chatMessage.setLatitude(null);
                    chatMessage.setSchedulerDateTime(null);
                    final BookOnSaleFull bf1 = bookOnSaleFull1;
                    if (topUserDetails != null && bf1 != null && topUserDetails.getQbUserIdentifier() != null && bf1.getToUserQuickBloxId() != null) {
                        try {
                            JSONObject jsonObj = Utils.sendMessage(chatMessage.getMessage(), bf1.getToUserQuickBloxId(), true, chatMessage,
                                    Utils.validateUsername(bf1.getSellerEmail()), bf1.getToUserQuickBloxId(), bf1, context);
                            if (jsonObj != null) {
                                chatMessage.setMessageUniqueId(jsonObj.getString("messageUniqueId"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    sendChatMessage(chatMessage);
                    chatMessage.setIsMine(false);
                    chatMessage.setRead(false);
                    if (databaseManager != null) {
                        databaseManager.insertNewChatMessage(chatMessage);
                    }
                    isConfirmSent = false;
                    bookOnSaleFull1 = null;
                } else if (bookOnSaleFull1 != null) {
                    databaseManager.deleteChatMessagesByBookId(bookOnSaleFull1.getBookId());
                }

            }
        } catch (Exception e) {
            Log.e("Error", "Error in putBookOnSaleResponse", e);
        }
    }

    /**
     * Removes a listing by id. On success the response reloads the listings with priority, which
     * also re-syncs their chats.
     */
    @Override
    public void deleteListing(Integer bookId) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.DELETE_LISTING);
                JsonObject buyObject = new JsonObject();
                buyObject.addProperty("bookOnSaleId", bookId);
                Call<ResponseBody> interestToBuyBookOnSaleCallResponse = kavaServiceAPI.deleteBookOnSale(buyObject);
                interestToBuyBookOnSaleCallResponse.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "Error" keeps the body as the shared error message, reports 8 to getBookOnSaleByUserCallback
     * and also posts the Integer 8 on KavaBus. This branch calls the listener without a null
     * check, so the instance needs the GetBookOnSaleByUserCallback constructor. Any other reply
     * calls getListedBooks(true).
     */
    private void deleteListingResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("Error")) {
                Constants.bookAmazonPriceErrorMsg = response.toString();
                this.getBookOnSaleByUserCallback.response(8);
                KavaBus.getInstance().post(8);
            } else {
                getListedBooks(true);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in putBookOnSaleResponse", e);
        }
    }

    /**
     * Fetches recently browsed listings for the user; codes 3 and 4 go to
     * getGroupBookOnSaleCallback.
     */
    @Override
    public void getRecentBooksByUser(String serverId, String clientID) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_RECENTLY_BROWSED_LISTING);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("serverUniqueId", serverId);
                jsonObject.addProperty("clientUniqueId", clientID);
                Call<ResponseBody> getRecentBooksByUserCall = kavaServiceAPI.getRecentBooksByUser(jsonObject);
                getRecentBooksByUserCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Both outcomes store the body in Constants.getRecentBooksByUserResults, so a listener can
     * read it on either code. "Error" reports 4 and anything else 3.
     */
    private void getRecentBooksByUserResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("Error")) {
                Constants.getRecentBooksByUserResults = response.toString();
                this.getGroupBookOnSaleCallback.response(4);
            } else {
                if (response != null || response != "") {
                    Constants.getRecentBooksByUserResults = response.toString();
                }
                this.getGroupBookOnSaleCallback.response(3);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getBookOnSaleByUserResponse", e);
        }
    }

    /**
     * Saves the push and SMS preferences. deviceToken is always sent as an empty string, and
     * promocode is added only when non-null. Codes 11 and 12 go to signUpCallback.
     */
    @Override
    public void setUserNotificationType(String serverKey, String clientKey, Boolean pushNotification, Boolean smsNotification, String promocode) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.SET_NOTIFICATION_TYPE);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("serverUniqueId", serverKey);
                jsonObject.addProperty("clientUniqueId", clientKey);
                jsonObject.addProperty("smsNotification", smsNotification);
                jsonObject.addProperty("pushNotification", pushNotification);
                jsonObject.addProperty("deviceToken", "");
                if (promocode != null) {
                    jsonObject.addProperty("promocode", promocode);
                }
                Call<ResponseBody> setUserNotificationTypeCall = kavaServiceAPI.setUserNotificationType(jsonObject);
                setUserNotificationTypeCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "Error" reports 12 and anything else 11.
     */
    private void setUserNotificationTypeResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("Error")) {
                Constants.getRecentBooksByUserResults = response.toString();
                this.signUpCallback.response(12);
            } else {
                this.signUpCallback.response(11);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getBookOnSaleByUserResponse", e);
        }
    }

    /**
     * Fetches the user's notifications. This endpoint takes serverId and clientId keys, not the
     * serverUniqueId and clientUniqueId used by most requests here.
     */
    @Override
    public void getUserNotificationList(String serverId, String clientID) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_NOTIFICATION_LIST);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("serverId", serverId);
                jsonObject.addProperty("clientId", clientID);
                Call<ResponseBody> getNotificationListCall = kavaServiceAPI.getUserNotificationList(jsonObject);
                getNotificationListCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * No listener is called here. An "Error" body is only stored. Otherwise the body is stored,
     * turned into Notification rows by Utilities.getUpdatedNotificationList and inserted when the
     * list is non-empty and a database exists; an activity-backed instance then dismisses its
     * dialog.
     */
    private void getUserNotificationListResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("Error")) {
                Constants.getNotificationsListResults = response.toString();
            } else {
                if (response != null || response != "") {
                    Constants.getNotificationsListResults = response.toString();
                    ArrayList<Notification> notifications = Utilities.getUpdatedNotificationList(Constants.getNotificationsListResults);
                    if (databaseManager != null && notifications.size() > 0)
                        databaseManager.insertAllNotifications(notifications);
                    if (activity != null)
                        progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getUserNotificationListResponse", e);
        }
    }

    /**
     * Sends one notification's actioned and seen flags; getSeen is sent under the isRead key. The
     * response only keeps an error body.
     */
    @Override
    public void updateUserNotification(Notification notification) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.UPDATE_NOTIFICATION);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("notificationId", notification.getNotificationId());
                jsonObject.addProperty("isActioned", notification.getIsActioned());
                jsonObject.addProperty("isRead", notification.getSeen());
                Call<ResponseBody> updateNotificationCall = kavaServiceAPI.updateUserNotification(jsonObject);
                updateNotificationCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Only an "Error" body is kept; no listener or event follows either outcome.
     */
    private void updateUserNotificationResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("Error")) {
                Constants.getRecentBooksByUserResults = response.toString();
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getBookOnSaleByUserResponse", e);
        }
    }

    /**
     * Asks the server for the user's unread chat messages. The reply is stored in
     * Constants.getMessagesListResults, with no listener code or bus event to announce it.
     */
    @Override
    public void pushUnreadChatMessage(String serverId, String clientID) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.PUSH_UNREAD_CHAT_MESSAGES);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("serverId", serverId);
                jsonObject.addProperty("clientId", clientID);
                Call<ResponseBody> pushUnreadChatMessageCall = kavaServiceAPI.pushUnreadChatMessage(jsonObject);
                pushUnreadChatMessageCall.enqueue(accountServiceCallback);
            }
        }
    }

    private void pushUnreadChatMessageResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("Error")) {
                Constants.getMessagesListResults = response.toString();
            } else {
                if (response != null || response != "") {
                    Constants.getMessagesListResults = response.toString();
                }
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getMessagesListResults", e);
        }
    }

    /**
     * Sends a list of message ids to the server. MsgJson is serialized by Gson and parsed back so
     * the API receives a JsonObject. Only an error body is kept from the reply.
     */
    @Override
    public void updateChatMessage(ArrayList<String> messageUniqueIds) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.UPDATE_CHAT_MESSAGES);
                MsgJson model = new MsgJson();
                model.setMessageUniqueIds(messageUniqueIds);
                String modelJson = gson.toJson(model);
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(modelJson).getAsJsonObject();
                Call<ResponseBody> updateChatMessageCall = kavaServiceAPI.updateChatMessage(jsonObject);
                updateChatMessageCall.enqueue(accountServiceCallback);
            }
        }
    }

    private void updateChatMessageResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("Error")) {
                Constants.getRecentBooksByUserResults = response.toString();
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getBookOnSaleByUserResponse", e);
        }
    }


    /**
     * Saves a rating and review; codes 1 and 2 go to getBookPriceCallback, the same listener and
     * codes cancelFinalSale uses.
     */
    @Override
    public void saveUserRatingAndReviews(RatingsAndReviews ratingsAndReviews) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.SAVE_USER_RATING_AND_REVIEWS);
                Call<ResponseBody> saveUserRatingAndReviewsCall = kavaServiceAPI.saveUserRatingAndReviews(ratingsAndReviews);
                saveUserRatingAndReviewsCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "Error" reports 2 and anything else 1; nothing is stored.
     */
    private void saveUserRatingAndReviewsResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("Error")) {
                this.getBookPriceCallback.response(2);
            } else {
                this.getBookPriceCallback.response(1);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getMessagesListResults", e);
        }
    }

    /**
     * Fetches the user's reviews; codes 5 and 6 go to getUserprofileCallback.
     */
    @Override
    public void getUserReviews(String serverId, String clientID) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_USER_REVIEWS);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("serverUniqueId", serverId);
                jsonObject.addProperty("clientUniqueId", clientID);
                Call<ResponseBody> getUserReviewsCall = kavaServiceAPI.getUserReviews(jsonObject);
                getUserReviewsCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Both outcomes store the body in Constants.getReviewsListResults. "Error" reports 6 and
     * anything else 5.
     */
    private void getUserReviewsResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("Error")) {
                Constants.getReviewsListResults = response.toString();
                this.getUserprofileCallback.response(6);
            } else {
                if (response != null || response != "") {
                    Constants.getReviewsListResults = response.toString();
                }
                this.getUserprofileCallback.response(5);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getMessagesListResults", e);
        }
    }

    /**
     * Asks the server for the user's promo code. The result arrives as a KavaBus event rather than
     * a listener code.
     */
    @Override
    public void savePromoCode(String serverId, String clientID) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.SAVE_PROMO_CODE);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("serverUniqueId", serverId);
                jsonObject.addProperty("clientUniqueId", clientID);
                Call<ResponseBody> savePromoCodeCall = kavaServiceAPI.savePromoCode(jsonObject);
                savePromoCodeCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * A body without "Error" must be a JSON object with a "promocode" string; the string is stored
     * in Constants.promoCodeResults and "PromoCodeSaved" is posted. When the key is missing, get
     * returns null and the next call throws, so the exception is only logged and no event goes
     * out. An "Error" body does nothing.
     */
    private void savePromoCodeResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (!response.contains("Error")) {
                if (response != null || response != "") {
                    JsonParser parser = new JsonParser();
                    JsonObject promocodeObject = parser.parse(response).getAsJsonObject();
                    String promoCode = promocodeObject.get("promocode").getAsString();
                    Constants.promoCodeResults = promoCode;
                }
                KavaBus.getInstance().post("PromoCodeSaved");
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getMessagesListResults", e);
        }
    }

    /**
     * Requests a payment client token. A good reply is posted on KavaBus as a BraintreeClientToken
     * object rather than as a string.
     */
    @Override
    public void getPaymentClientToken(String serverId, String clientID) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_PAYMENT_CLIENT_TOKEN);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("serverUniqueId", serverId);
                jsonObject.addProperty("clientUniqueId", clientID);
                Call<ResponseBody> getPaymentClientTokenCall = kavaServiceAPI.getPaymentClientToken(jsonObject);
                getPaymentClientTokenCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Both branches store the body in Constants.clientToken, but only a body without "Error" is
     * wrapped and posted; the error case posts nothing.
     */
    private void getPaymentClientTokenResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server

            if (response.contains("Error")) {
                Constants.clientToken = response.toString();
            } else {
                if (response != null || response != "") {
                    Constants.clientToken = response.toString();
                }
                final BraintreeClientToken braintreeClientToken = new BraintreeClientToken();
                braintreeClientToken.setClientToken(Constants.clientToken);
                KavaBus.getInstance().post(braintreeClientToken);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getMessagesListResults", e);
        }
    }


    /**
     * Charges amount against the payment nonce. On success the raw reply is already in
     * Constants.transactionResponse when "paymentTransaction" is posted.
     */
    @Override
    public void paymentCheckout(String amount, String paymentMethodNonce) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.PAYMENT_CHECKOUT);
                Call<ResponseBody> paymentCall = kavaServiceAPI.paymentCheckout(amount, paymentMethodNonce);
                paymentCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * An "Error" body is stored but not announced, so only success produces the event.
     */
    private void paymentCheckoutResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string();
            if (response.contains("Error")) {
                Constants.transactionResponse = response.toString();
            } else {
                if (response != null || response != "") {
                    Constants.transactionResponse = response.toString();
                }
                KavaBus.getInstance().post("paymentTransaction");
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getMessagesListResults", e);
        }
    }

    /**
     * Stores a payment method on the server from a nonce and a venmoUser value; a null value is
     * sent as JSON null.
     */
    @Override
    public void clientCardSave(String serverId, String clientId, String paymentMethodNonce, String venmoId) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.SAVE_ACCOUNT);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("serverUniqueId", serverId);
                jsonObject.addProperty("clientUniqueId", clientId);
                jsonObject.addProperty("nonce", paymentMethodNonce);
                jsonObject.addProperty("venmoUser", venmoId);
                Call<ResponseBody> updateUserCardResponse = kavaServiceAPI.clientCardSave(jsonObject);
                updateUserCardResponse.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Only a body equal to exactly true, with no quotes and nothing else around it, reports 9, and
     * only when getUserprofileCallback exists. A quoted "true", trailing whitespace or any other
     * text reports nothing.
     */
    private void clientCardSaveResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (!response.contains("Error")) {
                if (response != null || response != "") {
                    if (response.equals("true") && getUserprofileCallback != null)
                        this.getUserprofileCallback.response(9);
                }
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getMessagesListResults", e);
        }
    }


    /**
     * Registers the seller's payout account; codes 10 to 12 go to getUserprofileCallback.
     */
    @Override
    public void saveSubMerchant(SubMerchantAccountDetails subMerchantAccountDetails) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.CLIENT_SAVE_SUB_MERCHANT);
                Call<ResponseBody> clientsSubmerchantAccountSaveCallResponse = kavaServiceAPI.saveSubMerchant(subMerchantAccountDetails);
                clientsSubmerchantAccountSaveCallResponse.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "ValidationError" is tested first because it also contains "Error"; in the other order a
     * validation reply would fall into the general branch. Each error branch parses the body as
     * JSON, reads the value under its matching key into its own Constants field, and reports 11 or
     * 12. "Already Added" reports nothing, and any other reply reports 10.
     */
    private void saveSubMerchantResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("ValidationError")) {
                JsonParser parser = new JsonParser();
                JsonObject errorObject = parser.parse(response).getAsJsonObject();
                String errorMsg = errorObject.get("ValidationError").getAsString();
                Constants.subMerchantValidationError = errorMsg;
                this.getUserprofileCallback.response(11);
            }
            else if(response.contains("Error")){
                JsonParser parser = new JsonParser();
                JsonObject errorObject = parser.parse(response).getAsJsonObject();
                String errorMsg = errorObject.get("Error").getAsString();
                Constants.subMerchantOtherError = errorMsg;
                this.getUserprofileCallback.response(12);
            }
            else if (!response.contains("Already Added") && (response != null || response != "")) {
                this.getUserprofileCallback.response(10);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getMessagesListResults", e);
        }
    }

    /**
     * Marks a sale final, given the listing id as a string; codes 13 and 16 go to
     * getUserprofileCallback.
     */
    @Override
    public void confirmSaleFinal(String bookOnSaleId) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.CONFIRM_SALE_FINAL);
                Call<ResponseBody> clientsSubmerchantAccountSaveCallResponse = kavaServiceAPI.confirmSaleFinal(bookOnSaleId);
                clientsSubmerchantAccountSaveCallResponse.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "error" in any case stores the body in Constants.transactionResponse and reports 16;
     * otherwise 13 is reported.
     */
    private void confirmSaleFinalResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.toLowerCase().contains("error")) {
                Constants.transactionResponse = response.toString();
                this.getUserprofileCallback.response(16);
            } else if (response != null || response != "") {
                this.getUserprofileCallback.response(13);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getMessagesListResults", e);
        }
    }

    /**
     * Cancels a final sale with a RatingsAndReviews body; codes 1 and 2 go to
     * getBookPriceCallback.
     */
    @Override
    public void cancelFinalSale(RatingsAndReviews ratingsAndReviews) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.CANCEL_SALE_FINAL);
                Call<ResponseBody> cancelSaleCallResponse = kavaServiceAPI.cancelFinalSale(ratingsAndReviews);
                cancelSaleCallResponse.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "Error" reports 2 and anything else 1.
     */
    private void cancelFinalSaleResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("Error")) {
                this.getBookPriceCallback.response(2);
            } else {
                this.getBookPriceCallback.response(1);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getMessagesListResults", e);
        }
    }

    /**
     * Asks for the reviews the user still has pending. The parameters come as clientId and then
     * serverID, the reverse of most methods here.
     */
    @Override
    public void checkPendingRatingAndReview(String clientId, String serverID) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.CHECK_PENDING_RATING_AND_REVIEWS);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("serverUniqueId", serverID);
                jsonObject.addProperty("clientUniqueId", clientId);
                Call<ResponseBody> submerchantCall = kavaServiceAPI.checkPendingRatingAndReview(jsonObject);
                submerchantCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Both outcomes store the body in Constants.pendingRatingAndReviewList. "Error" reports 14 and
     * anything else 15.
     */
    private void checkPendingRatingAndReviewResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("Error")) {
                Constants.pendingRatingAndReviewList = response.toString();
                this.getUserprofileCallback.response(14);
            } else {
                if (response != null || response != "") {
                    Constants.pendingRatingAndReviewList = response.toString();
                }
                this.getUserprofileCallback.response(15);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getMessagesListResults", e);
        }
    }

    /**
     * Fetches the saved payout account details; the parameter order is again clientId and then
     * serverID.
     */
    @Override
    public void getSubmerchantDetails(String clientId, String serverID) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_SUBMERCHANT_DETAILS);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("serverUniqueId", serverID);
                jsonObject.addProperty("clientUniqueId", clientId);
                Call<ResponseBody> getSubmerchantCall = kavaServiceAPI.getSubmerchantDetails(jsonObject);
                getSubmerchantCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Both outcomes store the body in Constants.submerchantDetails. "Error" reports 18 and
     * anything else 17.
     */
    private void getSubmerchantDetailsResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("Error")) {
                Constants.submerchantDetails = response.toString();
                this.getUserprofileCallback.response(18);
            } else {
                if (response != null || response != "") {
                    Constants.submerchantDetails = response.toString();
                }
                this.getUserprofileCallback.response(17);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getSubmerchantDetailsResponse", e);
        }
    }

    /**
     * Applies a promo code to an account made through the FB sign-up; fbSignupId is sent as
     * clientUniqueId.
     */
    @Override
    public void applyPromoCodeForFBSignup(String fbSignupId, String serverKey, String promoCode) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.FB_PROMOCODE_SIGNUP);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("serverUniqueId", serverKey);
                jsonObject.addProperty("clientUniqueId", fbSignupId);
                jsonObject.addProperty("promocode", promoCode);
                Call<ResponseBody> applyPromoCodeCall = kavaServiceAPI.applyPromoCodeForFBSignup(jsonObject);
                applyPromoCodeCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Order matters. "Error" reports 4, "Promocode is empty" reports 5, and otherwise the body is
     * parsed as JSON: a status of "Invalid Promocode" reports 4 and any other status 3. Codes 4
     * and 5 keep the body in Constants.promoError. A JSON body with no status reports nothing, and
     * a non-JSON body throws, which is logged through both Utilities.appendLog and Log.
     */
    private void applyPromoCodeForFBSignupResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("Error")) {
                Constants.promoError = response.toString();
                Utilities.appendLog("applyPromoCodeForFBSignupResponse error AccountServiceImpl:2124");
                this.loginCallback.response(4);
            } else if (response.contains("Promocode is empty")) {
                Constants.promoError = response.toString();
                this.loginCallback.response(5);
            } else if (response != null) {
                JSONObject jsonObj = new JSONObject(response);
                if (jsonObj.has("status")) {
                    String status = jsonObj.getString("status");

                    if (status.equals("Invalid Promocode")) {
                        Constants.promoError = response.toString();
                        Utilities.appendLog("applyPromoCodeForFBSignupResponse error AccountServiceImpl:2124");
                        this.loginCallback.response(4);
                    } else {
                        this.loginCallback.response(3);
                    }
                }
            } else {
                this.loginCallback.response(3);
            }
        } catch (Exception e) {
            Utilities.appendLog("applyPromoCodeForFBSignupResponse Error in FB_PROMOCODE_SIGNUP AccountServiceImpl:2142");
            Log.e("Error", "Error in FB_PROMOCODE_SIGNUP", e);
        }
    }

    /**
     * Sends a notify-me request for a book, with its ISBNs, metadata and image URL; null fields go
     * out as JSON null. Codes 6 and 7 go to signUpCallback.
     */
    @Override
    public void notifyMe(String clientId, String serverId, SearchedBooks searchedBook) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.NOTIFY_ME);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("serverUniqueId", serverId);
                jsonObject.addProperty("clientUniqueId", clientId);
                jsonObject.addProperty("isbn10", searchedBook.getIsbn_10());
                jsonObject.addProperty("isbn13", searchedBook.getIsbn_13());
                jsonObject.addProperty("title", searchedBook.getBookName());
                jsonObject.addProperty("author", searchedBook.getBookAuthor());
                jsonObject.addProperty("edition", searchedBook.getBookEdition());
                jsonObject.addProperty("imageUrl", searchedBook.getImgpath());
                jsonObject.addProperty("description", searchedBook.getBookDescription());

                Call<ResponseBody> notifyMeCall = kavaServiceAPI.notifyMe(jsonObject);
                notifyMeCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "Failure" keeps the body in Constants.promoError and reports 7; anything else reports 6.
     */
    private void notifyMeResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("Failure")) {
                Constants.promoError = response.toString();
                this.signUpCallback.response(7);
            } else {
                this.signUpCallback.response(6);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in FB_PROMOCODE_SIGNUP", e);
        }
    }

    /**
     * Lists course prefixes for a university. The four course calls widen step by step: prefixes,
     * then numbers for a prefix, then professors for a number, then books for a professor.
     */
    @Override
    public void getAllCoursePrefix(Integer universityPrefixId) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_ALL_COURSE_PREFIX);
                Call<ResponseBody> coursePrefixCall = kavaServiceAPI.getAllCoursePrefix(universityPrefixId);
                coursePrefixCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Both outcomes store the body in Constants.coursePrefixRes. "Failure" reports 7 and anything
     * else 6, the same pair notifyMe uses on this listener.
     */
    private void getAllCoursePrefixResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("Failure")) {
                Constants.coursePrefixRes = response.toString();
                this.signUpCallback.response(7);
            } else {
                if (response != null || response != "") {
                    Constants.coursePrefixRes = response.toString();
                }
                this.signUpCallback.response(6);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in coursePrefixRes", e);
        }
    }


    /**
     * Lists course numbers for one prefix at a university; codes 8 and 9 go to signUpCallback.
     */
    @Override
    public void getCourseDetailsByPrefix(String coursePrefix, Integer universityPrefixId) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_COURSE_NUM_BY_PREFIX);
                Call<ResponseBody> courseNumCall = kavaServiceAPI.getCourseDetailsByPrefix(coursePrefix, universityPrefixId);
                courseNumCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Both outcomes store the body in Constants.courseNumRes. "Failure" reports 9 and anything
     * else 8.
     */
    private void getCourseDetailsByPrefixResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("Failure")) {
                Constants.courseNumRes = response.toString();
                this.signUpCallback.response(9);
            } else {
                if (response != null || response != "") {
                    Constants.courseNumRes = response.toString();
                }
                this.signUpCallback.response(8);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in courseNumRes", e);
        }
    }

    /**
     * Lists professors for a prefix and course number; codes 10 and 11.
     */
    @Override
    public void getCourseProfessorByPrefix(String coursePrefix, String courseNum, Integer universityPrefixId) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_COURSE_PROFESSOR_BY_PREFIX);
                Call<ResponseBody> courseProfCall = kavaServiceAPI.getCourseProfessor(coursePrefix, courseNum, universityPrefixId);
                courseProfCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Both outcomes store the body in Constants.courseProfessorRes. "Failure" reports 11 and
     * anything else 10.
     */
    private void getCourseProfessorResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("Failure")) {
                Constants.courseProfessorRes = response.toString();
                this.signUpCallback.response(11);
            } else {
                if (response != null || response != "") {
                    Constants.courseProfessorRes = response.toString();
                }
                this.signUpCallback.response(10);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in courseProfessorRes", e);
        }
    }

    /**
     * Fetches the books tied to a course prefix, number and professor at a university; codes 12
     * and 13.
     */
    @Override
    public void getCourseRelatedBooks(String coursePrefix, String courseNum, String professorName, Integer universityPrefixId) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_COURSE_RELATED_BOOKS);
                Call<ResponseBody> courseRelatedBookCall = kavaServiceAPI.getCourseRelatedBooks(coursePrefix, courseNum, professorName, universityPrefixId);
                courseRelatedBookCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Both outcomes store the body in Constants.courseRelatedBooks. "Failure" reports 13 and
     * anything else 12.
     */
    private void getCourseRelatedBooksResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("Failure")) {
                Constants.courseRelatedBooks = response.toString();
                this.signUpCallback.response(13);
            } else {
                if (response != null || response != "") {
                    Constants.courseRelatedBooks = response.toString();
                }
                this.signUpCallback.response(12);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in courseRelatedBooks", e);
        }
    }

    /**
     * Builds a cart-create URL with ItemLookupSample.cartOperationsURL and sends it on
     * amazonCartServiceAPI, which only the SignUpCallback constructor sets. The other cart methods
     * follow the same path with another operation name and other ids.
     */
    @Override
    public void createAmzCart(String itemOfferListingId, Integer itemQuantity) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.CREATE_AMZ_CART);
                Call<ResponseBody> bookSearchResCall = null;
                String searchUrl = ItemLookupSample.cartOperationsURL("amzCreateCart", itemOfferListingId, itemQuantity, 1, null, null);
                bookSearchResCall = amazonCartServiceAPI.amazonSearch(searchUrl);
                bookSearchResCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * The XML reply is lower-cased before the test, so any "error" text, including an "<Error>"
     * element, reports 21. Otherwise the body is kept in Constants.amzCartCreateRes and 20 is
     * reported.
     */
    private void createAmzCartResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // XML response from Amazon
            if (response.toLowerCase().contains("error")) {
                Constants.amzCartCreateRes = response.toString();
                this.signUpCallback.response(21);
            } else {
                if (response != null || response != "") {
                    Constants.amzCartCreateRes = response.toString();
                }
                this.signUpCallback.response(20);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in createAmzCartResponse", e);
        }
    }

    /**
     * Reads a cart by id and HMAC; the item arguments to the URL builder are null.
     */
    @Override
    public void getAmzCart(String cartId, String cartHmac) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                Call<ResponseBody> bookSearchResCall = null;
                String searchUrl = ItemLookupSample.cartOperationsURL("amzGetCart", null, null, null, cartId, cartHmac);
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_AMZ_CART_CONTENT);
                bookSearchResCall = amazonCartServiceAPI.amazonSearch(searchUrl);
                bookSearchResCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Same test as createAmzCartResponse: any case of "error" reports 23, otherwise 22, and the
     * body goes to Constants.amzGetCartRes.
     */
    private void getAmzCartResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // XML response from Amazon
            if (response.toLowerCase().contains("error")) {
                Constants.amzGetCartRes = response.toString();
                this.signUpCallback.response(23);
            } else {
                if (response != null || response != "") {
                    Constants.amzGetCartRes = response.toString();
                }
                this.signUpCallback.response(22);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in getAmzCartResponse", e);
        }
    }

    /**
     * Adds itemQuantity of an offer listing to a cart; cardId is passed in the cart-id position of
     * the URL builder.
     */
    @Override
    public void addToAmzCart(String cardId, String cartHmac, String itemOfferListingId, Integer itemQuantity, Integer itemNumber) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                String searchUrl = ItemLookupSample.cartOperationsURL("amzAddToCart", itemOfferListingId, itemQuantity, itemNumber, cardId, cartHmac);
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.ADD_ITEM_AMZ_CART);
                Call<ResponseBody> bookSearchResCall = amazonCartServiceAPI.amazonSearch(searchUrl);
                bookSearchResCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Any case of "error" reports 25, otherwise 24; the body is kept in Constants.amzAddToCartRes.
     */
    private void addToAmzCartResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // XML response from Amazon
            if (response.toLowerCase().contains("error")) {
                Constants.amzAddToCartRes = response.toString();
                this.signUpCallback.response(25);
            } else {
                if (response != null || response != "") {
                    Constants.amzAddToCartRes = response.toString();
                }
                this.signUpCallback.response(24);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in addToAmzCartResponse", e);
        }
    }

    /**
     * Changes an existing cart item, passing cartItemId where addToAmzCart passes the offer
     * listing id.
     */
    @Override
    public void modifyAmzCart(String cartId, String cartHmac, String cartItemId, Integer itemQuantity, Integer itemNumber) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                String searchUrl = ItemLookupSample.cartOperationsURL("amzModifyCart", cartItemId, itemQuantity, itemNumber, cartId, cartHmac);
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.MODIFY_ITEM_AMZ_CART);
                Call<ResponseBody> bookSearchResCall = amazonCartServiceAPI.amazonSearch(searchUrl);
                bookSearchResCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Any case of "error" reports 27, otherwise 26; the body is kept in
     * Constants.amzModifyCartRes.
     */
    private void modifyAmzCartResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // XML response from Amazon
            if (response.toLowerCase().contains("error")) {
                Constants.amzModifyCartRes = response.toString();
                this.signUpCallback.response(27);
            } else {
                if (response != null || response != "") {
                    Constants.amzModifyCartRes = response.toString();
                }
                this.signUpCallback.response(26);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in modifyAmzCartResponse", e);
        }
    }

    /**
     * Empties a cart; only the cart id and HMAC are given to the URL builder.
     */
    @Override
    public void clearAmzCart(String cartId, String cartHmac) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                String searchUrl = ItemLookupSample.cartOperationsURL("amzClearCart", null, null, null, cartId, cartHmac);
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.CLEAR_AMZ_CART);
                Call<ResponseBody> bookSearchResCall = amazonCartServiceAPI.amazonSearch(searchUrl);
                bookSearchResCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * Any case of "error" reports 29, otherwise 28; the body is kept in Constants.amzClearCartRes.
     */
    private void clearAmzCartResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // XML response from Amazon
            if (response.toLowerCase().contains("error")) {
                Constants.amzClearCartRes = response.toString();
                this.signUpCallback.response(29);
            } else {
                if (response != null || response != "") {
                    Constants.amzClearCartRes = response.toString();
                }
                this.signUpCallback.response(28);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in clearAmzCartResponse", e);
        }
    }

    /**
     * Stores the cart id, HMAC, purchase URL and timestamp on the main server, using the serverId
     * and clientId keys.
     */
    @Override
    public void saveAmzCartToServer(String clientId, String serverId, String amzCartId, String amzCartHmac, String amzPurchaseUrl, Long timeStamp) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.SAVE_AMZ_CART_TO_SERVER);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("serverId", serverId);
                jsonObject.addProperty("clientId", clientId);
                jsonObject.addProperty("cartId", amzCartId);
                jsonObject.addProperty("cartHmac", amzCartHmac);
                jsonObject.addProperty("purchaseUrl", amzPurchaseUrl);
                jsonObject.addProperty("timestamp", timeStamp);
                Call<ResponseBody> saveAmzCartToServerCall = kavaServiceAPI.saveAmzCartOnServer(jsonObject);
                saveAmzCartToServerCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "Failure" reports 31, otherwise 30; the body goes to Constants.saveAmzCartToServerRes either
     * way.
     */
    private void saveAmzCartToServerResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("Failure")) {
                Constants.saveAmzCartToServerRes = response.toString();
                this.signUpCallback.response(31);
            } else {
                if (response != null || response != "") {
                    Constants.saveAmzCartToServerRes = response.toString();
                }
                this.signUpCallback.response(30);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in courseRelatedBooks", e);
        }
    }

    /**
     * Fetches the stored payment user name; codes 10 and 11 go to getUserprofileCallback.
     */
    @Override
    public void getVenmoPaymentUserName(String clientId, String serverId) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_VENMO_USERNAME);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("serverUniqueId", serverId);
                jsonObject.addProperty("clientUniqueId", clientId);
                Call<ResponseBody> venmoUserNamePaymentCall = kavaServiceAPI.getVenmoUserName(jsonObject);
                venmoUserNamePaymentCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "error" in any case reports 11, otherwise 10; both outcomes store the body in
     * Constants.venmoUserNameRes.
     */
    private void getVenmoPaymentUserNameResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.toLowerCase().contains("error")) {
                Constants.venmoUserNameRes = response.toString();
                this.getUserprofileCallback.response(11);
            } else {
                if (response != null || response != "") {
                    Constants.venmoUserNameRes = response.toString();
                }
                this.getUserprofileCallback.response(10);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in VenmoUserName", e);
        }
    }

    /**
     * Asks whether a course is linked to the given ISBNs at a university; codes 11 and 12 go to
     * putBookOnSaleCallback.
     */
    @Override
    public void checkCourseExists(String isbn10, String isbn13, Integer universityPrefixId) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.CHECK_COURSE_EXISTS);
                Call<ResponseBody> ifBookCourseExistsCall = kavaServiceAPI.checkIfBookCourseExists(isbn10, isbn13, universityPrefixId);
                ifBookCourseExistsCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "failure" in any case reports 12 and anything else 11; the body goes to
     * Constants.ifCourseExistsRes either way.
     */
    private void checkCourseExistsResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.toLowerCase().contains("failure")) {
                Constants.ifCourseExistsRes = response.toString();
                this.putBookOnSaleCallback.response(12);
            } else {
                if (response != null || response != "") {
                    Constants.ifCourseExistsRes = response.toString();
                }
                this.putBookOnSaleCallback.response(11);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in if course exists", e);
        }
    }

    /**
     * Fetches the list of states; codes 1 and 2 go to loginCallback.
     */
    @Override
    public void getAllStates() {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_ALL_COUNTRY_STATES);
                Call<ResponseBody> getAllStatesCall = kavaServiceAPI.getAllStates();
                getAllStatesCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "Failure" reports 2, otherwise 1; the body is stored in Constants.countryStatesListRes
     * either way.
     */
    private void getAllStatesResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("Failure")) {
                Constants.countryStatesListRes = response.toString();
                this.loginCallback.response(2);
            } else {
                if (response != null || response != "") {
                    Constants.countryStatesListRes = response.toString();
                }
                this.loginCallback.response(1);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in countryStatesListRes", e);
        }
    }

    /**
     * Lists universities for one state; codes 6 and 7 go to loginCallback.
     */
    @Override
    public void getUniversitiesByState(String countryState) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.GET_UNIVERSITIES_BY_STATE);
                Call<ResponseBody> getAllUniversityCall = kavaServiceAPI.getUniversitiesListByState(countryState);
                getAllUniversityCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "Failure" reports 7, otherwise 6; the body goes to Constants.universityListRes.
     */
    private void getUniversitiesByStateResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.contains("Failure")) {
                Constants.universityListRes = response.toString();
                this.loginCallback.response(7);
            } else {
                if (response != null || response != "") {
                    Constants.universityListRes = response.toString();
                }
                this.loginCallback.response(6);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in universityListRes", e);
        }
    }

    /**
     * Saves the user's university id and state; codes 8 and 9 go to loginCallback.
     */
    @Override
    public void setUserUniversity(String clientId, String serverId, Integer universityId, String state) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.SET_USER_UNIVERSITY);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("serverUniqueId", serverId);
                jsonObject.addProperty("clientUniqueId", clientId);
                jsonObject.addProperty("universityId", universityId);
                jsonObject.addProperty("state", state);
                Call<ResponseBody> setUserUniversityCall = kavaServiceAPI.setUserUniversity(jsonObject);
                setUserUniversityCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "error" in any case reports 9, otherwise 8; the body goes to Constants.setUniversityRes.
     */
    private void setUserUniversityResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.toLowerCase().contains("error")) {
                Constants.setUniversityRes = response.toString();
                this.loginCallback.response(9);
            } else {
                if (response != null || response != "") {
                    Constants.setUniversityRes = response.toString();
                }
                this.loginCallback.response(8);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in setUniversityRes", e);
        }
    }

    /**
     * Sends only the email address; codes 21 and 22 go to loginCallback.
     */
    @Override
    public void submitForgotPassword(String email) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.SUBMIT_FORGOT_PASSWORD);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("email", email);
                Call<ResponseBody> setUserUniversityCall = kavaServiceAPI.submitForgotPassword(jsonObject);
                setUserUniversityCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "user not exist" in any case reports 22, and any other reply reports 21. Nothing is stored.
     */
    private void submitForgotPasswordResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.toLowerCase().contains("user not exist")) {
                this.loginCallback.response(22);
            } else {
                this.loginCallback.response(21);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in submitForgotPasswordResponse", e);
        }
    }

    /**
     * Posts a ChatMessage to the main server; it is also used by confirmInterestToSellBookResponse
     * for the greeting. No listener code follows the reply.
     */
    @Override
    public void sendChatMessage(ChatMessage chatMessage) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.SEND_CHAT_MESSAGE);
                Call<ResponseBody> submitChatMessageCall = kavaServiceAPI.sendChatMessage(chatMessage);
                submitChatMessageCall.enqueue(accountServiceCallback);
            }
        }
    }

    private void sendChatMessageResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.toLowerCase().contains("user not exist")) {
            } else if (response != null || response != "") {
            }
        } catch (Exception e) {
            Log.e("Error", "Error in submitForgotPasswordResponse", e);
        }
    }

    /**
     * Tells the server the user has logged out; no listener code or event follows.
     */
    @Override
    public void loggedOut(ProfileRequest loggedOutRequest) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.LOGOUT);
                Call<ResponseBody> loggedOutCall = kavaServiceAPI.loggedOut(loggedOutRequest);
                loggedOutCall.enqueue(accountServiceCallback);
            }
        }
    }

    private void loggedOutResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string(); // Json response from server
            if (response.toLowerCase().contains("user not exist")) {
            } else if (response != null || response != "") {
            }
        } catch (Exception e) {
            Log.e("Error", "Error in submitForgotPasswordResponse", e);
        }
    }

    /**
     * Sends the new user's chat-service user name, password and identifier to the main server;
     * codes 41 and 42 go to signUpCallback.
     */
    @Override
    public void sendQuickBloxUserInfo(String clientId, String serverId, String qbUserName, String qbPassword, String qbUserIdentifier) {
        if (context != null) {
            if (!Utilities.isConnected(context)) {
                Utilities.showConnectivityError(context);
            } else {
                AccountServiceCallback<ResponseBody> accountServiceCallback = new AccountServiceCallback<>(AccountServiceCallback.SEND_QB_USER_INFO);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("clientUniqueId", clientId);
                jsonObject.addProperty("serverUniqueId", serverId);
                jsonObject.addProperty("qbUserName", qbUserName);
                jsonObject.addProperty("qbPassword", qbPassword);
                jsonObject.addProperty("qbUserIdentifier", qbUserIdentifier);
                Call<ResponseBody> loggedOutCall = kavaServiceAPI.sendQuickBloxUserInfo(jsonObject);
                loggedOutCall.enqueue(accountServiceCallback);
            }
        }
    }

    /**
     * "failure" in any case reports 42, otherwise 41.
     */
    private void sendQuickBloxUserInfoResponse(ResponseBody responseBody) {
        try {
            String response = responseBody.string();
            if (response.toLowerCase().contains("failure")) {
                this.signUpCallback.response(42);
            } else if (response != null || response != "") {
                this.signUpCallback.response(41);
            }
        } catch (Exception e) {
            Log.e("Error", "Error in submitForgotPasswordResponse", e);
        }
    }

    /**
     * Reloads the signed-in user's listings from the ids kept in preferences. Each id is read in
     * its own try, so a bad serverUniqueId does not block clientUniqueId. A missing preference,
     * bad JSON or absent key leaves that id null, and the request still goes out with JSON null in
     * its place. needRefresh is passed through as the priority flag.
     */
    @Override
    public void getListedBooks(boolean needRefresh) {
        String currantKeys = sharedPreferences.getString("currentUserKeys", null);
        String clientKey = null;
        String serverKey = null;
        if (currantKeys != null) {
            try {
                JSONObject jResult = new JSONObject(currantKeys);
                if (jResult.has("serverUniqueId")) {
                    try {
                        final String serverUniqKey = jResult.getString("serverUniqueId");
                        serverKey = serverUniqKey;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (jResult.has("clientUniqueId")) {
                    try {
                        final String clientUniqKey = jResult.getString("clientUniqueId");
                        clientKey = clientUniqKey;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        AccountServiceImpl.this.getBookOnSaleByUser(serverKey, clientKey, needRefresh);

    }

    /**
     * Codes from the notification-type, notify-me, course, cart, cart-save and chat-user handlers:
     * 6 to 13, 20 to 31, and 41 and 42. signUpResponse posts bus events instead of using it.
     */
    public interface SignUpCallback {
        void response(int code);
    }

    /**
     * Codes 1 and 2 from states, 3 to 5 from the FB promo code, 6 and 7 from universities, 8 and 9
     * from setUserUniversity, and 21 and 22 from forgot password.
     */
    public interface LoginCallback {
        void response(int code);
    }

    /**
     * Shared by many handlers: profile 1 to 3, own image 4 and 5, other user's image 1 and 2,
     * purchase 3, 4 and 8, reviews 5 and 6, card save 9, payout account 10 to 12, payment user
     * name 10 and 11, final sale 13 and 16, pending reviews 14 and 15, payout details 17 and 18.
     * The same number can come from different requests, so a listener has to know which request it
     * made.
     */
    public interface GetUserprofileCallback {
        void response(int code);
    }

    /**
     * Code 1 on success, 2 for "User Not Exist", both from editProfileResponse.
     */
    public interface EditProfileCallback {
        void response(int code);
    }

    /**
     * Codes 1 and 2 from the regular upload, 6 and 7 from setFacebookImg.
     */
    public interface SetProfileImageCallback {
        void response(int code);
    }

    /**
     * Code 1 for a reply without "ERROR", 2 for one with it, from smsResponse.
     */
    public interface SmsCallback {
        void response(int code);
    }

    /**
     * Code 1 or 2 from verifyCodeResponse, by the same "ERROR" test.
     */
    public interface VerifySmsCodeCallback {
        void response(int code);
    }

    /**
     * Code 3 or 4 from updateMobileResponse.
     */
    public interface MobileUpdateCallback {
        void response(int code);
    }

    /**
     * Search codes 401 to 407 from the direct and Amazon searches and from onResponse's 404
     * handling, plus 1 and 2 from getBookPriceResponseEdit.
     */
    public interface BookIsbnSearchCallback {
        void response(int code);
    }

    /**
     * Codes 1 and 2 from the price, rating-save and final-sale-cancel replies.
     */
    public interface GetBookPriceCallback {
        void response(int code);
    }


    /**
     * Codes 1 to 3 from putBookOnSaleResponse, 11 and 12 from checkCourseExistsResponse.
     */
    public interface PutBookOnSaleCallback {
        void response(int code);
    }

    /**
     * Code 2 from a failed listing fetch, 4 from a refused confirmation, 8 from a failed delete.
     */
    public interface GetBookOnSaleByUserCallback {
        void response(int code);
    }

    /**
     * Codes 1 and 2 from the group fetch, 3 and 4 from recently browsed listings.
     */
    public interface GetGroupBookOnSaleCallback {
        void response(int code);
    }

    /**
     * Codes 20, 21 and 22 from getBookOnSaleByIsbnResponse.
     */
    public interface GetBookOnSaleByIsbnCallback {
        void response(int code);
    }

    /**
     * One instance per queued call. The request constant fixed at construction picks the handler
     * in onResponse, and the optional flag carries getBookOnSaleByUser's priority refresh to its
     * handler. As an inner class it calls the handlers of the outer instance that queued the call,
     * so codes reach that instance's listeners.
     */
    private class AccountServiceCallback<T> implements Callback<T> {
        /**
         * Request tags. Each must be distinct for the switch in onResponse to compile.
         */
        private static final int LOGIN_REQUEST = 1;
        private static final int SIGN_UP_REQUEST = 2;
        private static final int FB_SIGN_UP_REQUEST = 3;
        private static final int GET_USER_PROFILE_REQUEST = 4;
        private static final int EDIT_USER_PROFILE_REQUEST = 5;
        private static final int GET_USER_PROFILE_IMAGE = 6;
        private static final int SET_USER_PROFILE_IMAGE = 7;
        private static final int SET_FB_USER_PROFILE_IMAGE = 8;
        private static final int SEND_SMS_RINGCAPTCHA = 9;
        private static final int VERIFY_CODE_RINGCAPTCHA = 10;
        private static final int UPDATE_MOBILE_NUMBER = 11;
        private static final int BOOK_SEARCH_ISBN = 12;
        private static final int GET_MORE_BOOKS_SEARCH = 13;
        private static final int GET_BOOKS_AMAZON_PRICE = 14;
        private static final int PUT_BOOK_ON_SALE = 15;
        private static final int GET_BOOK_ON_SALE_BY_USER = 16;
        private static final int GET_GROUP_BOOK_ON_SALE = 17;
        private static final int GET_BOOK_ON_SALE_BY_ISBN = 18;
        private static final int GET_OTHER_USER_IMG = 19;
        private static final int PUT_INTEREST_TO_BUY_BOOK_ON_SALE = 20;
        private static final int CONFIRM_INTEREST_TO_SELL_BOOK = 21;
        private static final int DELETE_LISTING = 22;
        private static final int GET_RECENTLY_BROWSED_LISTING = 23;
        private static final int SET_NOTIFICATION_TYPE = 24;
        private static final int GET_NOTIFICATION_LIST = 25;
        private static final int UPDATE_NOTIFICATION = 26;
        private static final int PUSH_UNREAD_CHAT_MESSAGES = 27;
        private static final int UPDATE_CHAT_MESSAGES = 28;
        private static final int SAVE_USER_RATING_AND_REVIEWS = 29;
        private static final int GET_USER_REVIEWS = 30;
        private static final int SAVE_PROMO_CODE = 31;
        private static final int GET_PAYMENT_CLIENT_TOKEN = 32;
        private static final int PAYMENT_CHECKOUT = 33;
        private static final int SAVE_ACCOUNT = 34;
        private static final int CLIENT_SAVE_SUB_MERCHANT = 35;
        private static final int CONFIRM_SALE_FINAL = 36;
        private static final int CANCEL_SALE_FINAL = 37;
        private static final int CHECK_PENDING_RATING_AND_REVIEWS = 38;
        private static final int GET_SUBMERCHANT_DETAILS = 39;
        private static final int FB_PROMOCODE_SIGNUP = 40;

        private static final int DIRECT_ISBN_SEARCH = 41;
        private static final int DIRECT_TEXT_LIST_SEARCH = 42;

        private static final int NOTIFY_ME = 44;
        private static final int GET_ALL_COURSE_PREFIX = 45;
        private static final int AMAZON_ISBN_SEARCH = 46;
        private static final int AMAZON_TEXT_LIST_SEARCH = 47;
        private static final int GET_COURSE_NUM_BY_PREFIX = 48;
        private static final int GET_COURSE_PROFESSOR_BY_PREFIX = 49;
        private static final int GET_COURSE_RELATED_BOOKS = 50;
        private static final int CREATE_AMZ_CART = 51;
        private static final int GET_AMZ_CART_CONTENT = 52;
        private static final int ADD_ITEM_AMZ_CART = 53;
        private static final int MODIFY_ITEM_AMZ_CART = 54;
        private static final int CLEAR_AMZ_CART = 55;
        private static final int AMZ_PURCHASE_SUBMIT = 56;
        private static final int GET_VENMO_USERNAME = 57;
        private static final int SAVE_AMZ_CART_TO_SERVER = 58;
        private static final int CHECK_COURSE_EXISTS = 59;
        private static final int GET_ALL_COUNTRY_STATES = 60;
        private static final int GET_UNIVERSITIES_BY_STATE = 61;
        private static final int SET_USER_UNIVERSITY = 62;
        private static final int SUBMIT_FORGOT_PASSWORD = 63;
        private static final int SEND_CHAT_MESSAGE = 64;
        private static final int LOGOUT = 65;
        private static final int SEND_QB_USER_INFO = 66;
        private static final int GET_BOOKS_AMAZON_PRICE_EDIT_PAGE = 67;


        private int currentRequest = 0;
        private boolean needRefresh = false;

        AccountServiceCallback(final int currentReq) {
            currentRequest = currentReq;
        }

        /**
         * Only getBookOnSaleByUser uses this form; the other handlers never read the flag.
         */
        AccountServiceCallback(final int currentReq, boolean priorityRefresh) {
            currentRequest = currentReq;
            needRefresh = priorityRefresh;
        }


        /**
         * Most tags hand the body on only for exactly HTTP 200; sign-up and FB sign-up use
         * isSuccess, which accepts any 2xx status. Other statuses, apart from 404 on the two
         * direct searches, end here with no code or event. Casting the body to ResponseBody
         * matches every call built in this class, all typed Call<ResponseBody>.
         */
        @Override
        public void onResponse(Response<T> response, Retrofit retrofit) {
            switch (currentRequest) {
                case LOGIN_REQUEST: // login request
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        loginResponse(responseBody);
                    }
                    break;
                case SIGN_UP_REQUEST: // signup request
                    if (response.isSuccess()) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        signUpResponse(responseBody);
                    }
                    break;
                case FB_SIGN_UP_REQUEST: // fb signup request
                    if (response.isSuccess()) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        facebookLoginResponse(responseBody);
                    }
                    break;
                case GET_USER_PROFILE_REQUEST: // profile request
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getUserProfileResponse(responseBody);
                    }
                    break;
                case EDIT_USER_PROFILE_REQUEST: // profile request
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        editProfileResponse(responseBody);
                    }
                    break;
                case GET_USER_PROFILE_IMAGE: // user image request
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getUserProfileImageResponse(responseBody);
                    }
                    break;
                case SET_USER_PROFILE_IMAGE: // user image request
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        setProfileImageResponse(responseBody);
                    }
                    break;
                case SET_FB_USER_PROFILE_IMAGE: // user image request
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        setFBProfileImageResponse(responseBody);
                    }
                    break;
                case SEND_SMS_RINGCAPTCHA: // ring captcha sms request
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        smsResponse(responseBody);
                    }
                    break;
                case VERIFY_CODE_RINGCAPTCHA: // ring captcha verify code request
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        verifyCodeResponse(responseBody);
                    }
                    break;
                case UPDATE_MOBILE_NUMBER:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        updateMobileResponse(responseBody);
                    }
                    break;
                case GET_BOOKS_AMAZON_PRICE:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getBookPriceResponse(responseBody);
                    }
                    break;
                case PUT_BOOK_ON_SALE:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        putBookOnSaleResponse(responseBody);
                    }
                    break;
                case GET_BOOK_ON_SALE_BY_USER:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getBookOnSaleByUserResponse(responseBody, needRefresh);
                    }
                    break;
                case GET_GROUP_BOOK_ON_SALE:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getGroupBookOnSaleResponse(responseBody);
                    }
                    break;
                case GET_BOOK_ON_SALE_BY_ISBN:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getBookOnSaleByIsbnResponse(responseBody);
                    }
                    break;
                case GET_OTHER_USER_IMG: // user image request
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getOtherUserProfileImageResponse(responseBody);
                    }
                    break;
                case PUT_INTEREST_TO_BUY_BOOK_ON_SALE: // interest to buy request
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        putInterestToBuyBookOnSaleResponse(responseBody);
                    }
                    break;
                case CONFIRM_INTEREST_TO_SELL_BOOK:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        confirmInterestToSellBookResponse(responseBody);
                    }
                    break;
                case DELETE_LISTING:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        deleteListingResponse(responseBody);
                    }
                    break;
                case GET_RECENTLY_BROWSED_LISTING:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getRecentBooksByUserResponse(responseBody);
                    }
                    break;
                case SET_NOTIFICATION_TYPE:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        setUserNotificationTypeResponse(responseBody);
                    }
                    break;
                case GET_NOTIFICATION_LIST:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getUserNotificationListResponse(responseBody);
                    }
                    break;
                case UPDATE_NOTIFICATION:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        updateUserNotificationResponse(responseBody);
                    }
                    break;
                case PUSH_UNREAD_CHAT_MESSAGES:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        pushUnreadChatMessageResponse(responseBody);
                    }
                    break;
                case UPDATE_CHAT_MESSAGES:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        updateChatMessageResponse(responseBody);
                    }
                    break;
                case SAVE_USER_RATING_AND_REVIEWS:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        saveUserRatingAndReviewsResponse(responseBody);
                    }
                    break;
                case GET_USER_REVIEWS:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getUserReviewsResponse(responseBody);
                    }
                    break;
                case SAVE_PROMO_CODE:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        savePromoCodeResponse(responseBody);
                    }
                    break;
                case GET_PAYMENT_CLIENT_TOKEN:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getPaymentClientTokenResponse(responseBody);
                    }
                    break;
                case PAYMENT_CHECKOUT:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        paymentCheckoutResponse(responseBody);
                    }
                    break;
                case SAVE_ACCOUNT:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        clientCardSaveResponse(responseBody);
                    }
                    break;
                case CLIENT_SAVE_SUB_MERCHANT:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        saveSubMerchantResponse(responseBody);
                    }
                    break;
                case CONFIRM_SALE_FINAL:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        confirmSaleFinalResponse(responseBody);
                    }
                    break;
                case CANCEL_SALE_FINAL:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        cancelFinalSaleResponse(responseBody);
                    }
                    break;
                case CHECK_PENDING_RATING_AND_REVIEWS:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        checkPendingRatingAndReviewResponse(responseBody);
                    }
                    break;
                case GET_SUBMERCHANT_DETAILS:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getSubmerchantDetailsResponse(responseBody);
                    }
                    break;
                case FB_PROMOCODE_SIGNUP:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        applyPromoCodeForFBSignupResponse(responseBody);
                    }
                    break;
                case DIRECT_ISBN_SEARCH: // isbn search direct
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        // A 404 from the ISBN endpoint gets the same code as a "No Results found"
                        // body.
                        searchDirectIsbnResponse(responseBody);
                    } else if (response.code() == 404) {
                        bookIsbnSearchCallback.response(402);
                    }
                    break;
                case DIRECT_TEXT_LIST_SEARCH: // text list search direct
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        searchDirectTextListResponse(responseBody);
                    } else if (response.code() == 404) {
                        // A 404 gets the empty-result code for the kind of text search started
                        // last, read from isFinalSearch on the instance.
                        if (isFinalSearch) {
                            bookIsbnSearchCallback.response(407);
                        } else {
                            bookIsbnSearchCallback.response(404);
                        }
                    }
                    break;
                case NOTIFY_ME: // submit notify me request
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        notifyMeResponse(responseBody);
                    }
                    break;
                case GET_ALL_COURSE_PREFIX: // all course prefix to get course code
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getAllCoursePrefixResponse(responseBody);
                    }
                    break;
                case AMAZON_ISBN_SEARCH: // amazon isbn search
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        searchAmazonApiIsbnResponse(responseBody);
                    } else if (response.code() == 404) {
                    }
                    break;
                case AMAZON_TEXT_LIST_SEARCH: // amazon text list search
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        searchAmazonApiListResponse(responseBody);
                    } else if (response.code() == 404) {
                    }
                    break;
                case GET_COURSE_NUM_BY_PREFIX: // get course no by course prefix
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getCourseDetailsByPrefixResponse(responseBody);
                    }
                    break;
                case GET_COURSE_PROFESSOR_BY_PREFIX: // get course professor by course prefix and code
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getCourseProfessorResponse(responseBody);
                    }
                    break;
                case GET_COURSE_RELATED_BOOKS: // get course related books professor by course prefix, code and prof
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getCourseRelatedBooksResponse(responseBody);
                    }
                    break;
                case CREATE_AMZ_CART: // create amazon cart
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        createAmzCartResponse(responseBody);
                    }
                    break;
                case GET_AMZ_CART_CONTENT: // get amazon cart
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getAmzCartResponse(responseBody);
                    }
                    break;
                case ADD_ITEM_AMZ_CART: // add item to amazon cart
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        addToAmzCartResponse(responseBody);
                    }
                    break;
                case MODIFY_ITEM_AMZ_CART: // modify item to amazon cart
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        modifyAmzCartResponse(responseBody);
                    }
                    break;
                case CLEAR_AMZ_CART:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        clearAmzCartResponse(responseBody);
                    }
                    break;
                case GET_VENMO_USERNAME: // get venmo payment user name
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getVenmoPaymentUserNameResponse(responseBody);
                    }
                    break;
                case SAVE_AMZ_CART_TO_SERVER: // save amz cart to our server
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        saveAmzCartToServerResponse(responseBody);
                    }
                    break;
                case CHECK_COURSE_EXISTS: // check if course exist with isbn
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        checkCourseExistsResponse(responseBody);
                    }
                    break;
                case GET_ALL_COUNTRY_STATES: // get all states of all countries
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getAllStatesResponse(responseBody);
                    }
                    break;
                case GET_UNIVERSITIES_BY_STATE:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getUniversitiesByStateResponse(responseBody);
                    }
                    break;
                case SET_USER_UNIVERSITY:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        setUserUniversityResponse(responseBody);
                    }
                    break;
                case SUBMIT_FORGOT_PASSWORD: // submit forgot password
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        submitForgotPasswordResponse(responseBody);
                    }
                    break;
                case SEND_CHAT_MESSAGE: // send chat message
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        sendChatMessageResponse(responseBody);
                    }
                    break;
                case LOGOUT: // logout
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        loggedOutResponse(responseBody);
                    }
                    break;
                case SEND_QB_USER_INFO: // send qbuserid of new user to our server
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        sendQuickBloxUserInfoResponse(responseBody);
                    }
                    break;
                case GET_BOOKS_AMAZON_PRICE_EDIT_PAGE:
                    if (response.code() == 200) {
                        ResponseBody responseBody = (ResponseBody) response.body();
                        getBookPriceResponseEdit(responseBody);
                    }
                    break;

            }
        }

        /**
         * Runs when no HTTP response arrived at all. It prints the trace and shows the
         * connectivity error only when the device is offline. No listener code or bus event
         * follows, so a screen waiting for one gets none.
         */
        @Override
        public void onFailure(Throwable t) {
            // handle request error here
            t.printStackTrace();
            if (context != null) {
                if (!Utilities.isConnected(context)) {
                    Utilities.showConnectivityError(context);
                }
            }
        }
    }

    /**
     * Copies the chat-service messages of one listing's thread into the local database. Each
     * message's text is JSON for a ChatMsgObject. A message already stored under the same
     * messageUniqueId is skipped, so repeated refreshes do not duplicate rows. A null book id, a
     * missing thread or an instance without a database manager does nothing.
     */
    private void getAllFirebaseMessage(String bookId) {
        if (bookId != null && databaseManager != null) {
            // Threads are looked up by listing id; a listing with no thread adds nothing.
            co.chatsdk.core.dao.Thread thread = Utils.getThreadByBookOnSaleId(bookId);
            if (thread != null) {
                List<Message> messageList = thread.getMessagesWithOrder(0);
                if (messageList != null) {
                    for (Message message : messageList) {
                        String messageUniqueId = message.getText();
                        // Each message's text is JSON and is parsed first as a ChatMsgObject.
                        ChatMsgObject chatMsgObject = gson.fromJson(messageUniqueId, ChatMsgObject.class);
                        //ios msg format for confirm interest
                        if (chatMsgObject.getMessageUniqueId() == null || (chatMsgObject.getMessageUniqueId().equals(""))) {
                            // When the outer object has no messageUniqueId, the text is read as a
                            // wrapper whose own text field holds the ChatMsgObject JSON, and that
                            // inner JSON is parsed instead.
                            ChatMsgObjectIos chatMsgObjectIos = gson.fromJson(messageUniqueId, ChatMsgObjectIos.class);
                            String jsonObj = chatMsgObjectIos.getText();
                            chatMsgObject = gson.fromJson(jsonObj, ChatMsgObject.class);
                        }
                        // Gson returns null for null input, so a wrapper with no inner text gives
                        // no object and the message is skipped.
                        if (chatMsgObject != null) {
                            // The lookup by unique id inserts each message once, however many
                            // refreshes run.
                            ChatMessage chatMsg = databaseManager.getChatMessageByMessageId(chatMsgObject.getMessageUniqueId());
                            if (chatMsg == null) {
                                ChatMessage chatMessage = Utils.getChatMsgObj(chatMsgObject);
                                databaseManager.insertNewChatMessage(chatMessage);
                            }
                        }
                    }
                }
            }

        }
    }

}
