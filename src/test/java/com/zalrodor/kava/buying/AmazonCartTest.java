/*
 * Buying from Amazon instead of from a seller: picking a book's Amazon option builds a cart screen
 * with a subtotal. The cart is saved with the user on the server, and its purchase URL is opened.
 * Adding the same book again raises its quantity in that cart, and another book is added to it as
 * a new line. A book with no offers leads to a not-available screen that offers the same Amazon
 * path.
 */
package com.zalrodor.kava.buying;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.BuyABookActivity;
import com.zalrodor.kava.fragments.AmazonShoppingScreenFragment;
import com.zalrodor.kava.fragments.BookNotAvailableFragment;
import com.zalrodor.kava.fragments.BuyABookFragment;
import com.zalrodor.kava.fragments.PricingListFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buy from Amazon instead: a cart is made, saved with the user, shown, and its purchase page opened. */
public class AmazonCartTest extends BuyingTest {

    @Test
    public void amazonCartIsCreatedSavedShownAndOpened() {
        BuyABookActivity buy = openFindBook(MAYA);
        searchAndPick(buy, "biology");
        awaitScreen(buy, PricingListFragment.class).getView().findViewById(R.id.buyBookFromAmazon).performClick();

        AmazonShoppingScreenFragment cart = awaitScreen(buy, AmazonShoppingScreenFragment.class);
        assertEquals("Subtotal: $238.99", text(cart, R.id.amzCartSubtotal));
        assertTrue(screenText(buy), screenText(buy).contains("1 x Campbell Biology  $238.99"));
        // Saving runs in the background, so the server's user is read only after the "Done saving
        // cart" toast.
        awaitToast("Done saving cart");
        JsonObject maya = serverState().getAsJsonArray("users").get(0).getAsJsonObject();
        String purchaseUrl = maya.get("purchaseUrl").getAsString();
        // The saved purchase URL carries the saved cart id. Maya is the first user in the server
        // state.
        assertTrue(purchaseUrl, purchaseUrl.contains("cart-id=" + maya.get("cartId").getAsString()));
        // Saving opens the purchase page straight away, so the last started screen holds that URL.
        assertEquals(purchaseUrl, lastStarted(buy).getDataString());

        // Checkout opens the same saved URL again, as an ACTION_VIEW.
        cart.getView().findViewById(R.id.amzCheckoutBtn).performClick();
        Intent checkout = lastStarted(buy);
        assertEquals(Intent.ACTION_VIEW, checkout.getAction());
        assertEquals(purchaseUrl, checkout.getDataString());
    }

    @Test
    public void theSameBookRaisesItsQuantityAndAnotherIsAdded() {
        BuyABookActivity buy = openFindBook(MAYA);
        searchAndPick(buy, "biology");
        awaitScreen(buy, PricingListFragment.class).getView().findViewById(R.id.buyBookFromAmazon).performClick();
        awaitScreen(buy, AmazonShoppingScreenFragment.class);
        buy.onBackPressed();
        // Back from the cart returns to the offer list, and adding the book again makes 2 ×
        // $238.99 = $477.98.
        awaitScreen(buy, PricingListFragment.class).getView().findViewById(R.id.buyBookFromAmazon).performClick();
        await(() -> screenText(buy).contains("2 x Campbell Biology  $477.98"));

        // Three back presses lead from the cart to the search screen.
        for (int i = 0; i < 3; i++) {
            buy.onBackPressed();
        }
        awaitScreen(buy, BuyABookFragment.class);
        searchAndPick(buy, "algorithms");
        awaitScreen(buy, PricingListFragment.class).getView().findViewById(R.id.buyBookFromAmazon).performClick();
        // $477.98 + $79.99 gives the $557.97 subtotal.
        await(() -> screenText(buy).contains("2 x Campbell Biology  $477.98 | 1 x Introduction to Algorithms  $79.99 | Subtotal: $557.97"));
        // Both additions used one server cart; none was made per book.
        assertEquals(1, serverState().getAsJsonObject("carts").size());
    }

    @Test
    public void aBookNobodySellsCanBeBoughtFromAmazon() {
        BuyABookActivity buy = openFindBook(MAYA);
        // A search by ISBN for a book nobody sells leads to the not-available screen.
        searchAndPick(buy, "9780134042282");
        awaitScreen(buy, BookNotAvailableFragment.class).getView().findViewById(R.id.buyFromAmazon).performClick();

        AmazonShoppingScreenFragment cart = awaitScreen(buy, AmazonShoppingScreenFragment.class);
        assertEquals("Subtotal: $199.95", text(cart, R.id.amzCartSubtotal));
        awaitToast("Done saving cart");
        assertTrue(lastStarted(buy).getDataString().contains("/gp/cart/aws-merge.html?cart-id="));
    }

    /** The last screen the activity started, the earlier ones passed over. */
    private static Intent lastStarted(Activity activity) {
        // The method returns null if nothing was started. It uses up the queue, so a later call
        // sees only screens started after this one.
        Intent last = null;
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            last = next;
        }
        return last;
    }
}
