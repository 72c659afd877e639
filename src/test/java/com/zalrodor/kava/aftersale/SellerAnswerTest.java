/*
 * Drives the seller's answers to a purchase from Home's rows and checks the listing status and the
 * buyer's notices on the server. Accepting opens the chat with a greeting, stored on the server
 * and in the listing's local thread. Cancelling a confirmed sale needs a reason, which is added to
 * the buyer's notice. Declining before accepting asks no reason. An answer the server rejects
 * because the sale was already answered sends no greeting.
 */
package com.zalrodor.kava.aftersale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.hyphenate.Utils;
import com.zalrodor.kava.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The seller accepts a buyer's interest, or cancels the sale with a reason, from Home's rows. */
public class SellerAnswerTest extends AfterSaleTest {

    @Test
    public void sellerAcceptsTheBuyer() {
        buy(JORDAN, 1);
        HomeActivity home = logIn(MAYA);
        View row = firstRow(home, R.id.allTab, R.id.my_all_recycler_view);
        assertTrue(screenText(home).contains("Bought - confirm the sale to this buyer"));
        row.findViewById(R.id.allConfirmBtnSwipe).performClick();

        // Accepting sends exactly one chat message, the buyer's greeting. Waiting for it also
        // means the status change has been stored.
        await(() -> messages().size() == 1);
        assertEquals("Confirmed", status(1));
        // the buyer's app sees the sale confirmed and is told so
        assertTrue(post("getBooksOnSaleItemByUser", keys(JORDAN).toString()).contains("\"buyerStatus\":\"Confirmed\""));
        assertTrue(buyersNotices().contains("Maya confirmed the sale of Calculus: Early Transcendentals."));
        // the chat opens with the buyer's greeting, on the server and in the listing's chat thread
        String greeting = "Hi Maya, I just bought your book. Lets schedule to meetup! Where and when would you like to meet?";
        assertEquals(greeting, messages().get(0).getAsJsonObject().get("message").getAsString());
        // The local chat thread is looked up by the listing id as a string, "1".
        assertTrue(Utils.getThreadByBookOnSaleId("1").getMessagesWithOrder(0).get(0).getText().contains(greeting));
    }

    @Test
    public void sellerCancelsAConfirmedSaleGivingAReason() {
        buy(JORDAN, 1);
        answer(JORDAN, 1, "confirmed");
        HomeActivity home = logIn(MAYA);
        firstRow(home, R.id.listedTab, R.id.my_recycler_view).findViewById(R.id.cancelPurchaseBtnSwipe).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // Submitting with no reason picked only shows a toast. The dialog stays open and the
        // status is unchanged.
        reasons.findViewById(R.id.submitCancelSaleOptions).performClick();
        assertEquals("Please select a reason canceling the sale", ShadowToast.getTextOfLatestToast());
        assertTrue(reasons.isShowing());

        // The chosen reason's text follows the sale message in the buyer's notice after a colon.
        reasons.findViewById(R.id.cancelReasonNotAvailable).performClick();
        reasons.findViewById(R.id.submitCancelSaleOptions).performClick();
        await(() -> "Listed".equals(status(1)));
        assertTrue(buyersNotices().contains("Maya cancelled the sale of Calculus: Early Transcendentals: The book is no longer available"));
    }

    /** Before accepting, the seller can turn the buyer down (no reason asked): the listing is for sale again. */
    @Test
    public void sellerTurnsDownTheBuyerBeforeAccepting() {
        buy(JORDAN, 1);
        HomeActivity home = logIn(MAYA);
        View row = firstRow(home, R.id.listedTab, R.id.my_recycler_view);
        row.findViewById(R.id.confirmCancelBtnSwipe).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("Bought", status(1));

        row.findViewById(R.id.confirmCancelBtnSwipe).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "Listed".equals(status(1)));
        assertTrue(buyersNotices().contains("Maya cancelled the sale of Calculus: Early Transcendentals."));
    }

    /** An answer the server refuses (given meanwhile elsewhere) closes the progress, and no greeting follows a later answer. */
    @Test
    public void refusedAnswerClosesTheProgressAndSendsNoGreeting() {
        buy(JORDAN, 1);
        HomeActivity home = logIn(MAYA);
        View row = firstRow(home, R.id.allTab, R.id.my_all_recycler_view);
        // The sale is confirmed on the server after Maya's row was loaded, so the row still offers
        // to confirm and the server refuses her answer.
        answer(JORDAN, 1, "confirmed");
        row.findViewById(R.id.allConfirmBtnSwipe).performClick();
        // The refusal text is checked through Constants.bookAmazonPriceErrorMsg. String.valueOf
        // keeps the check false instead of throwing while that field is still null.
        await(() -> String.valueOf(Constants.bookAmazonPriceErrorMsg).contains("Sale can not be confirmed"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // This cancel dialog is a platform android.app.AlertDialog, unlike the support dialogs
        // above.
        row.findViewById(R.id.allConfirmCancelBtnSwipe).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> String.valueOf(Constants.getBookOnSaleByUserResults).contains("\"status\":\"Listed\""));
        // Had the refused confirm gone through, a greeting would be stored for listing 1. None is.
        assertEquals(0, new DatabaseManager(home).getChatMessagesByBookId(1).size());
    }

    /** What the buyer's app is told (getNotifications). */
    private static String buyersNotices() {
        // The notice query takes both the buyer's server id and client id.
        return post("getNotifications", json("serverId", keys(JORDAN).get("serverUniqueId"), "clientId", keys(JORDAN).get("clientUniqueId")).toString());
    }
}
