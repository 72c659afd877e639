/*
 * Buying a listed offer and paying in the Drop-in: the test picks Jordan's Campbell Biology as
 * Maya, confirms, and hands the Drop-in's result back to the buying screen. The static nonce on
 * the Drop-in activity decides the outcome. A valid nonce marks the listing Bought for Maya, tells
 * Jordan, and shows the book under Buying. No nonce leaves the confirm screen enabled and nothing
 * changed. A declined nonce shows a failure dialog.
 */
package com.zalrodor.kava.buying;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braintreepayments.api.BraintreePaymentActivity;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.BuyABookActivity;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.fragments.BuyBookConfirmFragment;
import com.zalrodor.kava.fragments.BuyingTabFragment;
import com.zalrodor.kava.fragments.PricingListFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buy the chosen offer and pay through the Drop-in (billing stand-in: unpaid unless a test pays). */
public class BuyAndPayTest extends BuyingTest {

    /**
     * paidNonce is static, so it is cleared after each test; otherwise one test's payment would
     * carry into the next.
     */
    @After
    public void unpaid() {
        BraintreePaymentActivity.paidNonce = null;
    }

    @Test
    public void paidPurchaseNotifiesTheSellerAndShowsUnderBuying() {
        BraintreePaymentActivity.paidNonce = new PaymentMethodNonce("fake-valid-nonce");
        BuyABookActivity buy = payForJordansBiology();

        HomeActivity home = next(buy);
        // The Buying tab is searched for among the Home container's child fragments. get() throws
        // if it is not there.
        Fragment buying = home.getSupportFragmentManager().findFragmentById(R.id.container_home).getChildFragmentManager()
                .getFragments().stream().filter(tab -> tab instanceof BuyingTabFragment).findFirst().get();
        await(() -> buying.isVisible() && texts(buying.getView()).contains("Campbell Biology | Bought -waiting for the seller to confirm | $110.00"));
        JsonObject listing = biologyListing();
        assertEquals("Bought", listing.get("status").getAsString());
        assertEquals(MAYA_SERVER_ID, listing.get("buyerId").getAsString());
        JsonObject notice = serverState().getAsJsonArray("notifications").get(0).getAsJsonObject();
        // The BuyBookInterest notice goes to the seller, Jordan, and is the first notice on the
        // server.
        assertEquals(JORDAN_SERVER_ID, notice.get("toServerId").getAsString());
        assertEquals("BuyBookInterest", notice.get("type").getAsString());
        assertTrue(notice.get("message").getAsString().startsWith("Maya wants to buy Campbell Biology"));
    }

    @Test
    public void unpaidDropInLeavesTheBookOnSale() {
        BuyABookActivity buy = payForJordansBiology();

        layout();
        // With no payment, Home is never started and the confirm button is usable again.
        assertNull(shadowOf(buy).getNextStartedActivity());
        BuyBookConfirmFragment confirm = awaitScreen(buy, BuyBookConfirmFragment.class);
        assertTrue(confirm.getView().findViewById(R.id.confirmBuyBook).isEnabled());
        assertEquals("Listed", biologyListing().get("status").getAsString());
        // No notice was sent, since the sale never happened.
        assertEquals(0, serverState().getAsJsonArray("notifications").size());
    }

    @Test
    public void declinedPaymentSaysTheTransactionFailed() {
        // With this nonce the payment is declined, and the listing stays Listed.
        BraintreePaymentActivity.paidNonce = new PaymentMethodNonce("fake-processor-declined-visa-nonce");
        payForJordansBiology();

        await(() -> dialogText().contains("Transaction Failed: \nPlease retry the search again."));
        assertEquals("Listed", biologyListing().get("status").getAsString());
    }

    /**
     * Maya picks Jordan's Campbell Biology, confirms, and pays in the Drop-in, whose result goes back to the
     * screen that started it, as Android would hand it.
     */
    private static BuyABookActivity payForJordansBiology() {
        BuyABookActivity buy = openFindBook(MAYA);
        searchAndPick(buy, "biology");
        PricingListFragment offers = awaitScreen(buy, PricingListFragment.class);
        tapOffer((RecyclerView) offers.getView().findViewById(R.id.book_pricing_recycler_view), 0);
        offers.getView().findViewById(R.id.selectBookForBuyBtn).performClick();

        View confirmBuy = awaitScreen(buy, BuyBookConfirmFragment.class).getView().findViewById(R.id.confirmBuyBook);
        // The confirm button can be disabled when the screen appears, so the test waits until it
        // is enabled before clicking.
        await(confirmBuy::isEnabled);
        confirmBuy.performClick();
        assertTrue(dialogText().contains("the seller is paid only after you have met"));
        // android.R.id.button1 is the dialog's positive button, agreeing to the payment terms.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();

        Intent dropIn = awaitStarted(buy);
        assertEquals(BraintreePaymentActivity.class.getName(), dropIn.getComponent().getClassName());
        // The Drop-in is built from the intent the buying screen sent, and it finishes during
        // create.
        Activity payment = Robolectric.buildActivity(BraintreePaymentActivity.class, dropIn).create().get();
        assertTrue(payment.isFinishing());
        // The Drop-in's result code and data go back to the buying screen, which reacts to the
        // payment there.
        shadowOf(buy).receiveResult(dropIn, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        return buy;
    }

    /**
     * Listing 2 is Jordan's Campbell Biology. If it is missing, the test fails with an
     * AssertionError instead of returning null.
     */
    private static JsonObject biologyListing() {
        for (JsonElement listing : serverState().getAsJsonArray("listings")) {
            if (listing.getAsJsonObject().get("bookOnSaleID").getAsInt() == 2) {
                return listing.getAsJsonObject();
            }
        }
        throw new AssertionError("no listing 2");
    }
}
