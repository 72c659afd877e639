/*
 * Covers the rating screen that opens on its own at log-in while a handed-over sale still has no
 * review. A seller with two such sales rates them one after another. The seller sees a Venmo
 * payout line and, after each rating, a "Rate Maya" prompt. A buyer first dismisses a card-payment
 * notice and then returns to Home. Each review is checked on the server as "listing rating
 * comment".
 */
package com.zalrodor.kava.aftersale;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.ConfirmUserRating;
import com.zalrodor.kava.activities.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.techery.properratingbar.ProperRatingBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rating the other party after the sale; pending reviews come one after another. */
public class RatingTest extends AfterSaleTest {

    @Test
    public void sellerRatesTheBuyerOfEachSale() {
        // Maya buys Jordan's listings 2 and 3, and each sale is confirmed and handed over. This
        // leaves Jordan with two sales to rate.
        for (int listing : new int[] {2, 3}) {
            buy(MAYA, listing);
            answer(MAYA, listing, "confirmed");
            handedOver(listing);
        }
        HomeActivity home = logIn(JORDAN);
        ConfirmUserRating rating = next(home);
        awaitShown(rating, "Please rate: Maya");
        // The two spaces before the amount are part of the screen's own text.
        assertTrue(screenText(rating).contains("You sold this book for  $110.00 and the amount will be credited to your Venmo."));
        rate(rating, 4, "Quick and friendly hand-over");
        awaitShown(rating, "Rate Maya");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The second rating screen is started two screens after the first, not by the first screen
        // directly.
        ConfirmUserRating second = next(next(rating));
        awaitShown(second, "Please rate: Maya");
        rate(second, 5, "On time");
        await(() -> serverState().getAsJsonArray("reviews").size() == 2);
        JsonArray reviews = serverState().getAsJsonArray("reviews");
        assertEquals("2 4.0 Quick and friendly hand-over", review(reviews, 0));
        assertEquals("3 5.0 On time", review(reviews, 1));
        // After both reviews the server reports no pending reviews for Jordan.
        assertEquals("{\"PendingList\":[]}", post("checkUserRatingAndReview", keys(JORDAN).toString()));
    }

    /** A buyer's rating needs no payout notice: it goes straight back Home. */
    @Test
    public void buyerRatesTheSellerAndGoesHome() {
        buy(JORDAN, 1);
        answer(JORDAN, 1, "confirmed");
        handedOver(1);
        ConfirmUserRating rating = next(logIn(JORDAN));
        // As the buyer, Jordan sees the card-payment notice instead of a payout notice, and must
        // dismiss it before rating.
        awaitShown(rating, "You bought this book for $95.00 and the payment was successful through your Credit Card.");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        rate(rating, 5, "Book as described");
        // Unlike the seller, no "Rate" prompt follows; the next screen is Home.
        assertTrue(next(rating) instanceof HomeActivity);
        assertEquals("1 5.0 Book as described", review(serverState().getAsJsonArray("reviews"), 0));
        assertEquals("Buyer", serverState().getAsJsonArray("reviews").get(0).getAsJsonObject().get("fromUserType").getAsString());
    }

    private static void rate(ConfirmUserRating screen, int stars, String comment) {
        ((ProperRatingBar) screen.findViewById(R.id.ratingBar)).setRating(stars);
        ((EditText) screen.findViewById(R.id.userReviewComments)).setText(comment);
        screen.findViewById(R.id.submitRating).performClick();
    }

    /**
     * bookOnSaleId and userRating are written through JsonElement.toString, so a number prints as
     * stored (4 stored as 4.0 gives "4.0"). A string value would print with quotes. Comments use
     * getAsString so the quotes are dropped, e.g. "2 4.0 Quick and friendly hand-over".
     */
    private static String review(JsonArray reviews, int index) {
        return reviews.get(index).getAsJsonObject().get("bookOnSaleId") + " " + reviews.get(index).getAsJsonObject().get("userRating")
                + " " + reviews.get(index).getAsJsonObject().get("comments").getAsString();
    }
}
