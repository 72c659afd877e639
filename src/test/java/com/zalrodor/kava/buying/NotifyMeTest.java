/*
 * Searches the ISBN of a seeded book that nobody lists, which moves from the offers screen on to
 * the not-available screen. One test presses notify-me, checks the confirmation dialog and the
 * single request stored on the server, and then finishes the activity through the dialog's button.
 * The other goes Up from not-available to the empty offers screen and checks that it stays there
 * after the delay that first moved it on.
 */
package com.zalrodor.kava.buying;

import android.view.Window;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.BuyABookActivity;
import com.zalrodor.kava.fragments.BookNotAvailableFragment;
import com.zalrodor.kava.fragments.PricingListFragment;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** A book nobody sells offers "notify me when available"; the request is stored and confirmed. */
public class NotifyMeTest extends BuyingTest {

    @Test
    public void notifyMeIsStoredAndConfirmed() {
        BuyABookActivity buy = openFindBook(MAYA);
        // A seeded book with no listings.
        searchAndPick(buy, "9780134042282");

        BookNotAvailableFragment notAvailable = awaitScreen(buy, BookNotAvailableFragment.class);
        assertTrue(screenText(buy), screenText(buy).contains("No one is selling this book right now. | Notify me when available | Amazon new price: $199.95"));
        assertTrue(text(notAvailable, R.id.notifyMeAmazonLatestTime).matches("Amazon price As of \\d\\d:\\d\\d PST"));
        notAvailable.getView().findViewById(R.id.notifyWhenAvailableBtn).performClick();

        await(() -> dialogText().contains("We will let you know as soon as this book is listed for sale."));
        // The server's notifyMe array must hold exactly this one request: Maya's id, the ISBN and
        // the title.
        JsonArray wishes = serverState().getAsJsonArray("notifyMe");
        assertEquals(1, wishes.size());
        JsonObject wish = wishes.get(0).getAsJsonObject();
        assertEquals(MAYA_SERVER_ID, wish.get("serverUniqueId").getAsString());
        assertEquals("9780134042282", wish.get("isbn13").getAsString());
        assertEquals("Organic Chemistry", wish.get("title").getAsString());

        // button1 is the dialog's positive button; pressing it finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        await(buy::isFinishing);
    }

    @Test
    public void upFromNotAvailableStaysOnTheEmptyOffers() throws InterruptedException {
        BuyABookActivity buy = openFindBook(MAYA);
        searchAndPick(buy, "9780134042282");
        awaitScreen(buy, BookNotAvailableFragment.class);

        // Sends the action bar's Up item, android.R.id.home, as a menu selection.
        buy.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
        PricingListFragment offers = awaitScreen(buy, PricingListFragment.class);
        assertEquals("Organic Chemistry", text(offers, R.id.pricingBookTitle));
        // Longer than the one second after which an empty offer list moves on to "not available".
        Thread.sleep(1500);
        layout();
        // The same fragment instance is still shown, not a new screen.
        assertSame(offers, buy.getSupportFragmentManager().findFragmentById(R.id.container_buyBook));
    }
}
