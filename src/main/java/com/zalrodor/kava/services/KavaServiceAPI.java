/*
 * Declares the app's HTTP calls as a Retrofit interface. Each method returns a Call whose body
 * comes back as a raw ResponseBody, leaving parsing to the caller. Most calls POST to relative
 * mobile/ paths with a Gson-serialized body or with query parameters; a few use rooted paths or
 * GET, and one takes a full URL. AmazonCartAPI, AmazonSearchAPI, DirectTextbookSearchAPI and
 * GoodReadsSearchAPI each bind this interface against their own base URL, so which methods a given
 * proxy can usefully serve depends on that host.
 */
package com.zalrodor.kava.services;

import com.google.gson.JsonObject;
import com.zalrodor.kava.dao.ChatMessage;
import com.zalrodor.kava.json.models.LoginRequest;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.json.models.PutBookOnSaleRequest;
import com.zalrodor.kava.json.models.RatingsAndReviews;
import com.zalrodor.kava.json.models.SignUpRequest;
import com.zalrodor.kava.models.DeviceDetails;
import com.zalrodor.kava.models.SearchedBooks;
import com.zalrodor.kava.models.SubMerchantAccountDetails;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Query;
import retrofit.http.Url;

public interface KavaServiceAPI {

    /**
     * Paths without a leading slash, like this one, are resolved against the base URL's path the
     * way a relative link is.
     */
    @POST("mobile/checkAuthentication")
    public Call<ResponseBody> login(@Body LoginRequest loginRequest);

    @POST("mobile/getBooksOnSaleByISBN")
    public Call<ResponseBody> getBookOnSaleByIsbn(@Body JsonObject jsonObject);

    @POST("mobile/getBooksOnSaleItemByUser")
    public Call<ResponseBody> getBookOnSaleByUser(@Body JsonObject jsonObject);

    @POST("mobile/putBookOnSale")
    public Call<ResponseBody> putBookOnSale(@Body PutBookOnSaleRequest bookOnSaleRequest);

    @POST("mobile/signUpUser")
    public Call<ResponseBody> signUp(@Body SignUpRequest signUpRequest);

    @POST("mobile/applyPromoCodeForFBSignup")
    public Call<ResponseBody> applyPromoCodeForFBSignup(@Body JsonObject jsonObject);

    @POST("mobile/sendDeviceId")
    public Call<ResponseBody> sendDeviceId(@Body DeviceDetails deviceDetails);

    /**
     * Sends a SearchedBooks as the JSON body, whereas getBookAmazonPrice further down posts a
     * JsonObject to a different path.
     */
    @POST("mobile/getBookPrice")
    public Call<ResponseBody> getBookPrice(@Body SearchedBooks searchedBooks);

    @POST("mobile/saveUniversity")
    public Call<ResponseBody> setUserUniversity(@Body JsonObject jsonObject);

    @POST("mobile/getAllState")
    public Call<ResponseBody> getAllStates();

    /**
     * The state goes in the query string of a POST that has no body.
     */
    @POST("mobile/getUniversityByState")
    public Call<ResponseBody> getUniversitiesListByState(@Query("state") String state);

    @POST("mobile/getUserProfile")
    public Call<ResponseBody> getUserProfile(@Body ProfileRequest profileRequest);

    @POST("mobile/getAllCoursePrefix")
    public Call<ResponseBody> getAllCoursePrefix(@Query("universityId") Integer universityId);

    @POST("mobile/getCourseDetailsByPrefix")
    public Call<ResponseBody> getCourseDetailsByPrefix(@Query("prefix")String prefix, @Query
            ("universityId")Integer universityId);

    @POST("mobile/getCourseDetails")
    public Call<ResponseBody> getCourseProfessor(@Query("prefix")String prefix, @Query
            ("courseNumber")String courseNumber, @Query("universityId")Integer universityId);

    @POST("mobile/getBookByCourse")
    public Call<ResponseBody> getCourseRelatedBooks(@Query("prefix")String prefix, @Query
            ("courseNumber")String courseNumber, @Query("instructorName") String
                                                            professorName, @Query("universityId")Integer universityId);

    /**
     * The leading slash makes this path resolve from the host root, dropping any path in the base
     * URL.
     */
    @POST("/APP_ID_PLACEHOLDER/code/sms")
    public Call<ResponseBody> sendSms(@Query("phone")String mobileNumber, @Query("api_key")String
            apiKey);

    @POST("/APP_ID_PLACEHOLDER/verify")
    public Call<ResponseBody> verifySmsCode(@Query("phone")String mobileNumber, @Query
            ("api_key")String apiKey, @Query("code")String code);

    @POST("mobile/saveVerifiedMobileNumber")
    public Call<ResponseBody> setUserMobileNumber(@Body JsonObject jsonObject);

    @POST("mobile/sendQuickBloxUserInfo")
    public Call<ResponseBody> sendQuickBloxUserInfo(@Body JsonObject jsonObject);

    /**
     * A multipart upload of three parts: the image bytes plus the server id and the client id,
     * each sent as its own RequestBody.
     */
    @Multipart
    @POST("mobile/saveProfileImage")
    public Call<ResponseBody> setUserProfileImage(@Part("file\"; filename=\"profileImage.jpg\" ")
                                                          RequestBody body, @Part("serverId") RequestBody userServerId, @Part("clientId") RequestBody
                                                          userClientId);

    @POST("mobile/setNotificationType")
    public Call<ResponseBody> setUserNotificationType(@Body JsonObject jsonObject);

    @POST("mobile/forgotPassword")
    public Call<ResponseBody> submitForgotPassword(@Body JsonObject jsonObject);

    /**
     * Shares /xml.php with searchDirectIsbn13: this one sends the number as isbn and the other as
     * ean, and both pass the key as key.
     */
    @GET("/xml.php")
    public Call<ResponseBody> searchDirectIsbn10(@Query("isbn") String isbn, @Query("key")
                String apiKey);

    @GET("/xml.php")
    public Call<ResponseBody> searchDirectIsbn13(@Query("ean") String isbn, @Query("key") String
            apiKey);

    @GET("/xml_search.php")
    public Call<ResponseBody> searchDirectText(@Query("query") String query, @Query("key") String
            apiKey);

    @GET
    public Call<ResponseBody> amazonSearch(@Url() String getURL);

    /**
     * One of the few GETs here; the ids go out as the serverId and clientId query parameters.
     */
    @GET("mobile/getProfileImageByUserId")
    public Call<ResponseBody> getUserProfileImage(@Query("serverId") String userServerId, @Query
            ("clientId") String userClientId);

    @POST("mobile/updateUserProfile")
    public Call<ResponseBody> editUserProfile(@Body JsonObject jsonObject);

    @POST("mobile/logout")
    public Call<ResponseBody> loggedOut(@Body ProfileRequest profileRequest);

    @POST("mobile/getNotifications")
    public Call<ResponseBody> getUserNotificationList(@Body JsonObject jsonObject);

    @POST("mobile/getGroupActivity")
    public Call<ResponseBody> getGroupBookOnSale();


    /**
     * Method names describe the step, while the paths name who is notified: a buyer's interest
     * goes to the seller, and the seller's confirmation in the next method goes to the buyer.
     */
    @POST("mobile/pushNotificationToSeller")
    public Call<ResponseBody> putInterestToBuyBookOnSale(@Body JsonObject jsonObject);


    @POST("mobile/pushNotificationToBuyer")
    public Call<ResponseBody> confirmInterestToSellBook(@Body JsonObject jsonObject);

    @POST("mobile/getAmazonPriceByISBN")
    public Call<ResponseBody> getBookAmazonPrice(@Body JsonObject jsonObject);

    @POST("mobile/getUserReviews")
    public Call<ResponseBody> getUserReviews(@Body JsonObject jsonObject);

    @POST("mobile/getSubmerchantDetails")
    public Call<ResponseBody> getSubmerchantDetails(@Body JsonObject jsonObject);

    @POST("mobile/getBrainTreeClientId")
    public Call<ResponseBody> getPaymentClientToken(@Body JsonObject jsonObject);


    /**
     * Both values go out as query parameters, the second under the name payment_method_nonce even
     * though the Java parameter is clientToken.
     */
    @POST("mobile/checkouts")
    public Call<ResponseBody> paymentCheckout(@Query("amount") String amount,
                                              @Query("payment_method_nonce") String clientToken);


    @POST("mobile/getBrowsedHistoryByUser")
    public Call<ResponseBody> getRecentBooksByUser(@Body JsonObject jsonObject);

    @POST("mobile/notifyMe")
    public Call<ResponseBody> notifyMe(@Body JsonObject jsonObject);

    @POST("mobile/getVenmoFundingUser")
    public Call<ResponseBody> getVenmoUserName(@Body JsonObject jsonObject);

    @POST("mobile/saveCardDetails")
    public Call<ResponseBody> clientCardSave(@Body JsonObject jsonObject);

    @POST("mobile/getMessagesList")
    public Call<ResponseBody> getMessagesList(@Body JsonObject jsonObject);

    @POST("mobile/saveUserRatingAndReviews")
    public Call<ResponseBody> saveUserRatingAndReviews(@Body RatingsAndReviews ratingsAndReviews);

    @POST("mobile/checkUserRatingAndReview")
    public Call<ResponseBody> checkPendingRatingAndReview(@Body JsonObject jsonObject);

    @POST("mobile/cancelFinalSale")
    public Call<ResponseBody> cancelFinalSale(@Body RatingsAndReviews ratingsAndReviews);

    /**
     * The id is sent as a String query parameter, whereas deleteBookOnSale takes its data in a
     * JsonObject body.
     */
    @POST(" mobile/confirmSale")
    public Call<ResponseBody> confirmSaleFinal(@Query("bookOnSaleId") String bookOnSaleId);

    @POST("mobile/pushUnreadMessages")
    public Call<ResponseBody> pushUnreadChatMessage(@Body JsonObject jsonObject);

    @POST("mobile/saveSubMerchant")
    public Call<ResponseBody> saveSubMerchant(@Body SubMerchantAccountDetails subMerchantAccountDetails);

    @POST("mobile/cancelBookOnSale")
    public Call<ResponseBody> deleteBookOnSale(@Body JsonObject jsonObject);

    /**
     * The order is isbn2 then isbn1; the query names, not the argument order, decide which value
     * each field receives.
     */
    @POST("mobile/getCourseDetailsByIsbn")
    public Call<ResponseBody> checkIfBookCourseExists(@Query("isbn2")String isbn2, @Query("isbn1")String isbn1, @Query("universityId")Integer universityId);

    @POST("mobile/savePromocode")
    public Call<ResponseBody> savePromoCode(@Body JsonObject jsonObject);

    @POST("mobile/sendMessage")
    public Call<ResponseBody> sendChatMessage(@Body ChatMessage chatMessage);

    @POST("mobile/updateChatMessage")
    public Call<ResponseBody> updateChatMessage(@Body JsonObject jsonObject);

    @POST("mobile/updateNotifications")
    public Call<ResponseBody> updateUserNotification(@Body JsonObject jsonObject);

    /**
     * Counterpart of AccountServices.saveAmzCartToServer; all the cart details travel in one
     * JsonObject body.
     */
    @POST("mobile/saveAmazonCartDetails")
    public Call<ResponseBody> saveAmzCartOnServer(@Body JsonObject jsonObject);
}
