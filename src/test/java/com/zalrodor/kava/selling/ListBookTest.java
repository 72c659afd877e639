/*
 * Takes a book from search to a listing and checks the result in three places: the price screen,
 * the server's listings as read by listing, and Home. priced runs a title search through to
 * ListBookFragment. list fills in price and condition and taps List book. The course dialog that
 * follows is found with dialogWith and is either submitted with a course or skipped through
 * noCourseInfoBtn. A seller without a payout method is stopped by an alert and sent to the profile
 * screen. The listing goes through once that screen finishes and Sell a Book resumes.
 */
package com.zalrodor.kava.selling;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.activities.UserProfileActivity;
import com.zalrodor.kava.fragments.AddBankAccountFragment;
import com.zalrodor.kava.fragments.ListBookFragment;
import com.zalrodor.kava.fragments.ListedBooksFragment;
import com.zalrodor.kava.fragments.WithdrawalMethodsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Confirm the book, see its prices, list it for sale. */
public class ListBookTest extends Seller {

    /** Searches the title, confirms the one match and waits for the price screen. */
    static SellABookActivity priced(HomeActivity home, String title) {
        SellABookActivity sell = SellSearchTest.search(home, title, "");
        SellSearchTest.confirmedTitle(sell);
        // Confirming moves to the price screen; the await below ensures its price views exist
        // before callers read them.
        sell.findViewById(R.id.confirmBook).performClick();
        awaitFragment(sell, R.id.container_sellBook, ListBookFragment.class);
        return sell;
    }

    /** Types the price, picks the condition (Excellent, Good, Fair, Poor) and taps List book. */
    static void list(SellABookActivity sell, String price, int condition) {
        ((TextView) sell.findViewById(R.id.itemPrice)).setText(price);
        ((Spinner) sell.findViewById(R.id.bookConditionSpinner)).setSelection(condition);
        sell.findViewById(R.id.listBook).performClick();
    }

    @Test
    public void confirmedBookShowsItsPrices() {
        HomeActivity home = logIn(MAYA);
        SellABookActivity sell = priced(home, "introduction to algorithms");
        assertEquals("$36.92", text(sell, R.id.recommendedPrice));
        assertEquals("$58.00", text(sell, R.id.kavaPriceRange));
        assertEquals("$25.60", text(sell, R.id.amazonPriceRange));
        // Matched by pattern, since the hours and minutes depend on when the prices were fetched.
        assertTrue(text(sell, R.id.amzTimeStamp).matches("Amazon prices as of \\d\\d:\\d\\d PST - "));
        // the seller's own listing is no Kava price for her
        assertEquals("None Listed", text(priced(home, "calculus"), R.id.kavaPriceRange));
    }

    @Test
    public void bookIsListedWithTheCourseFoundForIt() {
        SellABookActivity sell = priced(logIn(MAYA), "introduction to algorithms");
        // Price 40 with index 1 (Good); the course dialog opens before the listing is checked on
        // the server.
        list(sell, "40", 1);
        // dialogWith waits until the latest dialog is showing and contains the course prefix
        // field.
        Dialog course = dialogWith(R.id.coursePrefixEt);
        // The prefix and number arrive prefilled with a course found for this book.
        assertEquals("COMPSCI", ((TextView) course.findViewById(R.id.coursePrefixEt)).getText().toString());
        assertEquals("170", ((TextView) course.findViewById(R.id.courseNumberEt)).getText().toString());
        // the professor field takes no spaces
        ((TextView) course.findViewById(R.id.profNameEt)).setText("Whitfield");
        course.findViewById(R.id.submitCourseDetailsBtn).performClick();
        awaitFragment(sell, R.id.container_sellBook, ListedBooksFragment.class);
        // The entered 40 is shown with two decimals as $40.00.
        assertEquals("$40.00", text(sell, R.id.book_price_text));
        JsonObject listed = listing("Introduction to Algorithms", MAYA);
        assertEquals(40.0, listed.get("price").getAsDouble(), 0);
        assertEquals("Good", listed.get("condition").getAsString());
        // The server stores prefix and number as separate fields; joined, they must match the
        // dialog's values.
        assertEquals("COMPSCI 170", listed.get("coursePrefix").getAsString() + " " + listed.get("courseNumber").getAsString());
        // The close item leads back to Home, which next() then returns as the newly started
        // activity.
        menu(sell, R.id.action_close_button);
        final HomeActivity home = (HomeActivity) next(sell);
        home.findViewById(R.id.listedTab).performClick();
        await(() -> screenText(home).contains("Introduction to Algorithms | Listed | $40.00"));
    }

    @Test
    public void priceAndConditionAreRequiredAndAZeroPriceIsRefused() {
        SellABookActivity sell = priced(logIn(MAYA), "introduction to algorithms");
        // With an empty form, the required checks come in order: price first, then condition once
        // a price is set.
        sell.findViewById(R.id.listBook).performClick();
        awaitToast("Price is Required.");
        ((TextView) sell.findViewById(R.id.itemPrice)).setText("40");
        sell.findViewById(R.id.listBook).performClick();
        awaitToast("Book condition is Required.");
        // A price of 0 passes both required checks and gets as far as the course dialog.
        list(sell, "0", 1);
        dialogWith(R.id.noCourseInfoBtn).findViewById(R.id.noCourseInfoBtn).performClick();
        // Skipping the course sends the listing, which ends in the connection toast, and the
        // server is left with no listing.
        awaitToast("Something went wrong . Please check internet connection and list again.");
        assertNull(listing("Introduction to Algorithms", MAYA));
    }

    @Test
    public void withNoCourseFoundTheBookCanBeListedWithoutOne() {
        SellABookActivity sell = priced(logIn(MAYA), "bayesian statistics");
        // Price 30 with index 2 (Fair).
        list(sell, "30", 2);
        Dialog course = dialogWith(R.id.coursePrefixEt);
        // No course was found for this title, so the prefix field starts empty.
        assertEquals("", ((TextView) course.findViewById(R.id.coursePrefixEt)).getText().toString());
        course.findViewById(R.id.submitCourseDetailsBtn).performClick();
        // Submitting with empty fields marks the prefix with an error and keeps the dialog open,
        // so skipping the course is the way on.
        assertNotNull(((TextView) course.findViewById(R.id.coursePrefixEt)).getError());
        course.findViewById(R.id.noCourseInfoBtn).performClick();
        awaitFragment(sell, R.id.container_sellBook, ListedBooksFragment.class);
        JsonObject listed = listing("Bayesian Statistics", MAYA);
        assertEquals("Fair", listed.get("condition").getAsString());
        // A listing made without a course has no coursePrefix field at all on the server.
        assertNull(listed.get("coursePrefix"));
    }

    @Test
    public void aSellerWithoutPayoutAddsOneAndTheListingGoesThrough() {
        final SellABookActivity sell = priced(logIn(SAM), "bayesian statistics");
        list(sell, "30", 1);
        dialogWith(R.id.noCourseInfoBtn).findViewById(R.id.noCourseInfoBtn).performClick();
        // The payout alert stops the listing before it reaches the server.
        final AlertDialog payout = awaitAlert("Please tell us where to send your money!");
        assertNull(listing("Bayesian Statistics", SAM));
        // awayAndBack pauses and stops Sell a Book while the profile screen is used, then restarts
        // and resumes it. The listing is expected to complete after that return.
        awayAndBack(sell, () -> {
            // The alert's positive button opens the profile screen on its withdrawal methods.
            payout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            UserProfileActivity profile = (UserProfileActivity) next(sell);
            awaitFragment(profile, R.id.container_profile, WithdrawalMethodsFragment.class);
            profile.findViewById(R.id.bankMethodBtn).performClick();
            awaitFragment(profile, R.id.container_profile, AddBankAccountFragment.class);
            profile.findViewById(R.id.userdateOfBirth).performClick();
            DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Months are zero-based here, so 2 is March.
            birthday.updateDate(2001, 2, 15);
            birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> ((TextView) profile.findViewById(R.id.userdateOfBirth)).getText().length() > 0);
            ((TextView) profile.findViewById(R.id.userFundingAccountNumber)).setText("000987654321");
            ((TextView) profile.findViewById(R.id.userFundingRoutingNumber)).setText("121000358");
            profile.findViewById(R.id.addBankAccountBtn).performClick();
            awaitAlert("Thanks for letting us know where to send your money.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The profile screen finishes on its own after the confirmation, which is the cue to
            // bring Sell a Book back.
            await(profile::isFinishing);
        });
        awaitFragment(sell, R.id.container_sellBook, ListedBooksFragment.class);
        // The listing sent after the return keeps the price and condition chosen before the
        // detour: $30.00 and Good.
        assertEquals("$30.00", text(sell, R.id.book_price_text));
        assertEquals("Good", listing("Bayesian Statistics", SAM).get("condition").getAsString());
    }
}
