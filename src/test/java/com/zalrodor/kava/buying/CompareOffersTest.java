/*
 * Drives the offers screen of Find Book against the test server. The first test adds two listings
 * with moreOffers before login, checks the first row order, then how each sort button reorders the
 * same list. It then checks that choosing a row and pressing select opens the confirm screen for
 * that seller with only that seller's review. The second test, with only the seeded listing,
 * checks that select is enabled only while a row is chosen. Both tests go through openFindBook and
 * searchAndPick first.
 */
package com.zalrodor.kava.buying;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.BuyABookActivity;
import com.zalrodor.kava.fragments.BuyBookConfirmFragment;
import com.zalrodor.kava.fragments.PricingListFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Compare the sellers' offers by price, condition and rating, and pick one. */
public class CompareOffersTest extends BuyingTest {

    @Test
    public void sortedOffersLeadToTheChosenSellerWithReviews() {
        // Runs before login so the offers fetched after the search already hold three rows: the
        // seeded $110 copy, then the $60 and $85 ones.
        moreOffers();
        BuyABookActivity buy = openFindBook(MAYA);
        searchAndPick(buy, "biology");
        PricingListFragment offers = awaitScreen(buy, PricingListFragment.class);
        RecyclerView list = offers.getView().findViewById(R.id.book_pricing_recycler_view);
        assertEquals("$110.00 $60.00 $85.00", rows(list));
        // Both of Jordan's rows show 3 because the rating belongs to the seller, not to the
        // listing.
        assertTrue(screenText(buy), screenText(buy).contains("$110.00 | Excellent | 3 | ★ | $60.00 | Fair | 3 | ★ | $85.00 | Good | 5 | ★"));

        // Each tap turns the shared order: price rising, then condition (by name) falling, then rating rising.
        offers.getView().findViewById(R.id.sortByPriceBtn).performClick();
        assertEquals("$60.00 $85.00 $110.00", rows(list));
        offers.getView().findViewById(R.id.sortByConditionBtn).performClick();
        // Condition names falling: Good, Fair, Excellent, so the rows read $85, $60, $110.
        assertEquals("$85.00 $60.00 $110.00", rows(list));
        offers.getView().findViewById(R.id.sortByRatingBtn).performClick();
        // Ratings rising are 3, 3, 5; the two rated 3 keep their previous order, $60 before $110.
        assertEquals("$60.00 $110.00 $85.00", rows(list));

        // After the rating sort, position 2 is the $85 copy, Sam's.
        tapOffer(list, 2);
        offers.getView().findViewById(R.id.selectBookForBuyBtn).performClick();
        BuyBookConfirmFragment confirm = awaitScreen(buy, BuyBookConfirmFragment.class);
        // Idles the looper on each poll until newUserText is gone, so the seller's data is on
        // screen before the checks below.
        await(() -> { layout(); return confirm.getView().findViewById(R.id.newUserText).getVisibility() == View.GONE; });
        assertEquals("Sam", text(confirm, R.id.userNameConfirm).trim());
        assertTrue(screenText(buy), screenText(buy).contains("Campbell Biology"));
        assertTrue(screenText(buy), screenText(buy).contains("Quick and friendly hand-over"));
        // Jordan's review must not show: the confirm screen lists reviews of the chosen seller
        // only.
        assertFalse(screenText(buy), screenText(buy).contains("Fine, a bit late"));
    }

    @Test
    public void oneOfferMustBeSelectedToGoOn() {
        BuyABookActivity buy = openFindBook(MAYA);
        searchAndPick(buy, "biology");
        PricingListFragment offers = awaitScreen(buy, PricingListFragment.class);
        View select = offers.getView().findViewById(R.id.selectBookForBuyBtn);
        RecyclerView list = offers.getView().findViewById(R.id.book_pricing_recycler_view);

        assertFalse(select.isEnabled());
        // performClick calls the listener even on a disabled view, so the toast comes from the
        // screen's own check.
        select.performClick();
        awaitToast("Please make a selection first.");
        tapOffer(list, 0);
        assertTrue(select.isEnabled());
        // A second tap on the same row clears the choice.
        tapOffer(list, 0);
        assertFalse(select.isEnabled());
        layout();
        // Nothing navigated: the container still holds the offers screen.
        assertTrue(buy.getSupportFragmentManager().findFragmentById(R.id.container_buyBook) instanceof PricingListFragment);
    }
}
