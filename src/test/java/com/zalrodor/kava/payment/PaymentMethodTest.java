/*
 * Drives the payment screen opened from Home's drawer for the MAYA account. Both tests wait for
 * its buttons, push a Drop-in result back through dropIn, and then check the outcome in two
 * places: on the server, through getVenmoFundingUser, and on a freshly reopened payment screen.
 * BraintreePaymentActivity.paidNonce is static state shared with the Drop-in activity. While it is
 * null, a Drop-in round trip saves nothing. Once a nonce is set, the next round trip returns that
 * nonce.
 */
package com.zalrodor.kava.payment;

import android.app.Activity;
import android.widget.Button;

import com.braintreepayments.api.BraintreePaymentActivity;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.VenmoAccountNonce;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.home.LoggedInTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Save a card or link Venmo on the payment screen (billing stand-in: unpaid, Venmo not installed). */
public class PaymentMethodTest extends LoggedInTest {

    @After
    public void unpaid() {
        // paidNonce is static, so it would carry over into the next test method; clearing it here
        // starts every test from the unpaid case.
        BraintreePaymentActivity.paidNonce = null;
    }

    @Test
    public void aCardIsSavedOnlyWhenTheDropInPaysAndThenShows() {
        HomeActivity home = logIn(MAYA);
        Activity payment = drawer(home, R.id.drawerPayment);
        Button saveCard = payment.findViewById(R.id.saveCardBtn);
        // Waits until the screen has enabled the button before any Drop-in is started.
        await(saveCard::isEnabled);
        dropIn(payment);
        // With paidNonce still null, the round trip must leave the server with an empty funding
        // list, so nothing is saved from an unpaid result.
        assertEquals("[]", post("getVenmoFundingUser", "{" + MAYA_KEYS + "}"));

        // From here the Drop-in hands this card nonce back as its result.
        BraintreePaymentActivity.paidNonce = new PaymentMethodNonce("fake-valid-nonce");
        dropIn(payment);
        awaitToast(" Card successfully saved");
        // Reopening the screen checks that the saved card is read back, not just announced once by
        // the toast.
        Activity again = drawer(home, R.id.drawerPayment);
        await(() -> screenText(again).contains("Card or PayPal - 1111"));
    }

    @Test
    public void venmoIsNotInstalledButAVenmoAccountFromTheDropInShowsLinked() {
        HomeActivity home = logIn(MAYA);
        Activity payment = drawer(home, R.id.drawerPayment);
        await(() -> payment.findViewById(R.id.venmoBtn).isEnabled());
        // Venmo is not installed: the authorization comes back cancelled
        payment.findViewById(R.id.venmoBtn).performClick();
        await(() -> true);
        // The cancelled authorization must add no Venmo funding entry.
        assertEquals("[]", post("getVenmoFundingUser", "{" + MAYA_KEYS + "}"));

        // A VenmoAccountNonce carries a username as well as the nonce; the toast, the server and
        // the reopened screen are all expected to show that username.
        BraintreePaymentActivity.paidNonce = new VenmoAccountNonce("fake-venmo-account-nonce", "maya-patel");
        dropIn(payment);
        awaitToast("maya-patel");
        // Polled with await rather than asserted once, so the check still holds if the save
        // completes after the toast.
        await(() -> post("getVenmoFundingUser", "{" + MAYA_KEYS + "}").contains("maya-patel"));
        Activity again = drawer(home, R.id.drawerPayment);
        await(() -> screenText(again).contains("Venmo |  maya-patel  |       Linked  \u2713"));
    }

    /** Taps "Card or PayPal" and hands the Drop-in's answer back, as Android would. */
    private static void dropIn(Activity payment) {
        // The click must start the Drop-in for a result. getNextStartedActivityForResult takes
        // that request off Robolectric's queue, so each dropIn consumes one started activity.
        payment.findViewById(R.id.saveCardBtn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(payment).getNextStartedActivityForResult();
        // The Drop-in is built from the very intent the screen sent and taken through setup, so it
        // reads paidNonce and sets its result code and intent.
        Activity dropIn = Robolectric.buildActivity(BraintreePaymentActivity.class, request.intent).setup().get();
        // receiveResult delivers that result to the payment screen under the original request, as
        // onActivityResult would arrive on a device.
        shadowOf(payment).receiveResult(request.intent, shadowOf(dropIn).getResultCode(), shadowOf(dropIn).getResultIntent());
    }
}
