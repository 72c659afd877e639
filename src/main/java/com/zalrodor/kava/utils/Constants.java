/*
 * Holds process-wide static fields that any class can read or overwrite: user details and server
 * replies as raw strings, flags as booleans, and the user's listings. Nothing here gives the
 * strings or booleans a value, so each string starts null and each flag false. A later write
 * replaces the earlier value.
 */
package com.zalrodor.kava.utils;

import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.models.BooksOnSale;

import java.util.ArrayList;

/**
 * Shared, mutable slots: the service layer keeps each raw server reply here for the screen that
 * reads it, and screens pass flags to one another through the booleans.
 */
public class Constants {

    // The signed-in user
    public static String currentUserKeys;
    public static String currentUserString;
    public static String currentUserBasicDetails;
    public static String currentUserImage;
    public static String otherUserImage;

    // Server replies, kept whole
    public static String ringCaptchaErrorMsg;
    /**
     * Each slot keeps only the latest reply, so a screen that reads it after a second request has
     * finished sees the second reply, not the first.
     */
    public static String bookSearchString;
    public static String bookAmazonPriceErrorMsg;
    public static String getBookPriceResults;
    public static String getBookOnSaleByUserResults;
    public static String getGroupBookOnSaleResults;
    public static String getBookOnSaleByIsbnResults;
    public static String getRecentBooksByUserResults;
    public static String getNotificationsListResults;
    public static String getMessagesListResults;
    public static String getReviewsListResults;
    public static String promoCodeResults;
    public static String clientToken;
    public static String transactionResponse;
    public static String subMerchantValidationError;
    public static String subMerchantOtherError;
    public static String pendingRatingAndReviewList;
    public static String submerchantDetails;
    public static String promoError;
    public static String coursePrefixRes;
    public static String courseNumRes;
    public static String courseProfessorRes;
    public static String courseRelatedBooks;
    public static String amzCartCreateRes;
    public static String amzGetCartRes;
    public static String amzAddToCartRes;
    public static String amzModifyCartRes;
    public static String amzClearCartRes;
    public static String saveAmzCartToServerRes;
    public static String venmoUserNameRes;
    public static String ifCourseExistsRes;
    public static String countryStatesListRes;
    public static String universityListRes;
    public static String setUniversityRes;
    public static String bookimgpath;

    // Settings and flags between screens
    public static boolean isSMSNotifyOn;
    /**
     * The upper-case flags work like the camel-case ones: each is a plain static field that stays
     * as set until some code changes it, so a flag left true is still true for the next screen
     * that checks it.
     */
    public static boolean isPushNotifyOn;
    public static boolean isCalendarEventsOn;
    public static boolean fromLocationScreen;
    public static boolean isRecentBookSale;
    public static boolean NO_BOOK_BACK_CLICK;
    public static boolean SHOW_ALL_TAB;
    public static boolean SHOW_LISTED;
    public static boolean SHOW_BUYING;
    public static boolean SHOW_MY_ACTIVITY;

    // The user's listings, refilled in place on each fetch
    public static ArrayList<BookOnSaleFull> updatedBookOnSaleFull = new ArrayList<BookOnSaleFull>();
    /**
     * Null until some code assigns it.
     */
    public static BooksOnSale listedBookToShow;
}
