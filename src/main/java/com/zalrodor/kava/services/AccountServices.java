/*
 * Declares the app-level operations on accounts, book search, listings, chat, payments, ratings
 * and an Amazon cart. Every method returns void and takes plain ids or request models, so a caller
 * never gets a result back from the call itself. Most methods name a user by the pair userServerId
 * and userClientId. Several methods line up with a KavaServiceAPI endpoint, though their names and
 * argument orders differ in places.
 */
package com.zalrodor.kava.services;

import com.google.gson.JsonObject;
import com.zalrodor.kava.dao.ChatMessage;
import com.zalrodor.kava.dao.Notification;
import com.zalrodor.kava.json.models.LoginRequest;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.json.models.PutBookOnSaleRequest;
import com.zalrodor.kava.json.models.RatingsAndReviews;
import com.zalrodor.kava.json.models.SetProfileImageRequest;
import com.zalrodor.kava.json.models.SignUpRequest;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.models.SearchedBooks;
import com.zalrodor.kava.models.SubMerchantAccountDetails;

import java.util.ArrayList;

public interface AccountServices {

    public void signUp(SignUpRequest signUpRequest);

    public void facebookSignUp(SignUpRequest signUpRequest);

    /**
     * Takes the promo before the user ids, unlike savePromoCode, which takes the server id first
     * and no client id.
     */
    public void applyPromoCodeForFBSignup(String promo, String serverId, String clientId);

    public void login(LoginRequest loginRequest);

    public void submitForgotPassword(String email);

    void searchAmazonApiIsbn(String isbn, Boolean cashTextbook);

    void searchAmazonApiList(String query);

    void searchDirectIsbn(String isbn10, String directTextAPIKey, Boolean cashTextbook);

    void searchDirectTextList(String query, String directTextAPIKey, Boolean matchedBooksOnly, Boolean refineMatch);

    /**
     * Overloaded with getBookPrice(JsonObject) further down: this form takes the book and the user
     * ids as separate arguments, and the other takes one prebuilt JSON body.
     */
    public void getBookPrice(SearchedBooks searchedBooks, String userServerId, String userClientId);

    public void setUserUniversity(String userServerId, String userClientId, Integer universityId,
                                  String universityName);

    public void getUniversitiesByState(String state);

    public void getUserProfile(ProfileRequest profileRequest);

    public void getCourseDetailsByPrefix(String searchString, Integer universityId);

    public void getCourseProfessorByPrefix(String prefix, String courseNumber, Integer
            universityId);

    public void getCourseRelatedBooks(String prefix, String courseNumber, String professorName,
                                      Integer universityId);

    /**
     * Named sendSmS here but sendSms on KavaServiceAPI, where the number and key go out as the
     * phone and api_key query parameters; verifySmsCode adds a code parameter.
     */
    public void sendSmS(String mobileNumber, String apiKey);

    public void verifySmsCode(String mobileNumber, String apiKey, String code);

    public void setUserMobileNumber(JsonObject jsonObject);

    public void sendQuickBloxUserInfo(String userServerId, String userClientId, String quickBloxUserId,
                                      String quickBloxUserName, String quickBloxUserPassword);

    public void setUserProfileImage(SetProfileImageRequest setProfileImageRequest);

    public void setUserNotificationType(String deviceShortCode, String userClientId, Boolean
            notifyOnMessage, Boolean notifyOnSale, String userServerId);

    public void loggedOut(ProfileRequest profileRequest);

    public void getUserProfileImage(String userServerId, String userClientId);

    public void editUserProfile(JsonObject jsonObject);


    public void putBookOnSale(PutBookOnSaleRequest putBookOnSaleRequest);

    public void getAllCoursePrefix(Integer universityId);

    /**
     * BackgroundSyncService calls this with false, first at once and then five seconds after each
     * run ends, for as long as its scheduler is alive.
     */
    public void getListedBooks(boolean loadData);

    public void getUserNotificationList(String userServerId, String userClientId);

    public void getAllStates();

    public void getBookOnSaleByIsbn(SearchedBooks searchedBooks, String userServerId, String userClientId);

    public void getBookOnSaleByUser(String userServerId, String userClientId, boolean forOtherUser);

    public void putInterestToBuyBookOnSale(Integer bookOnSaleId, String userServerId, String userClientId,
                                           String quickBloxUserId, Boolean emailNotification, String buyerName);

    public void getGroupBookOnSale();

    public void confirmInterestToSellBook(Integer bookOnSaleId, String userServerId, String
            userClientId, String quickBloxUserId, Integer sellPrice, BookOnSaleFull bookOnSale, String sellerName);

    public void getBookPrice(JsonObject jsonObject);

    public void getUserReviews(String userServerId, String userClientId);

    public void getSubmerchantDetails(String userServerId, String userClientId);

    public void getPaymentClientToken(String userServerId, String userClientId);

    /**
     * Argument order differs from KavaServiceAPI.paymentCheckout, which takes the amount first and
     * then the token, sent there as payment_method_nonce.
     */
    public void paymentCheckout(String clientId, String amount);

    public void getOtherUserProfileImage(String userServerId, String userClientId);

    public void getRecentBooksByUser(String userServerId, String userClientId);

    public void notifyMe(String userServerId, String userClientId, SearchedBooks searchedBooks);

    public void getVenmoPaymentUserName(String userServerId, String userClientId);

    public void clientCardSave(String userServerId, String userClientId, String customerId, String paymentMethodToken);

    public void saveUserRatingAndReviews(RatingsAndReviews ratingsAndReviews);

    public void checkPendingRatingAndReview(String userServerId, String userClientId);

    public void cancelFinalSale(RatingsAndReviews bookOnSaleFull);

    /**
     * KavaServiceAPI.confirmSaleFinal sends its one value as the bookOnSaleId query, whereas this
     * parameter is called chatId.
     */
    public void confirmSaleFinal(String chatId);

    public void pushUnreadChatMessage(String userServerId, String userClientId);

    public void saveSubMerchant(SubMerchantAccountDetails subMerchantAccountDetails);

    public void deleteListing(Integer chatId);

    public void savePromoCode(String userServerId, String promoCode);

    public void createAmzCart(String userServerId, Integer bookCount);

    public void getAmzCart(String userServerId, String userClientId);

    public void modifyAmzCart(String userServerId, String userClientId, String action, Integer bookCount, Integer itemIndex);

    public void addToAmzCart(String userServerId, String userClientId, String bookUrl, Integer bookCount, Integer itemIndex);

    public void clearAmzCart(String userServerId, String userClientId);

    /**
     * Takes the cart id, both URLs and an expiry as a Long, while the matching
     * KavaServiceAPI.saveAmzCartOnServer takes all its data in one JsonObject body.
     */
    public void saveAmzCartToServer(String userServerId, String userClientId, String amzCartId, String cartUrl, String purchaseUrl, Long cartExpiry);

    /**
     * The ISBNs arrive as isbn1 then isbn2, but KavaServiceAPI.checkIfBookCourseExists takes isbn2
     * first, so an implementation that forwards them has to put isbn2 first.
     */
    public void checkCourseExists(String isbn1, String isbn2, Integer universityId);

    public void sendChatMessage(final ChatMessage chatMessage);

    /**
     * KavaServiceAPI.updateChatMessage takes a JsonObject, not a list, so these ids need wrapping
     * in JSON before they are posted.
     */
    public void updateChatMessage(final ArrayList<String> ids);

    void updateUserNotification(final Notification notification);

    public void setFacebookImg(SetProfileImageRequest profileImageRequest);

}
