/*
 * Runs Find Book's text searches against the test server. One test follows a title search into the
 * offers screen. Another runs an author search and an ISBN search, each finding exactly one book.
 * A third runs searches that match nothing and stay on the search form. Each test logs in and
 * opens Find Book first; awaitBooks waits for the results screen and checks that it holds a single
 * hit.
 */
package com.zalrodor.kava.buying;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.BuyABookActivity;
import com.zalrodor.kava.fragments.BookSearchListFragment;
import com.zalrodor.kava.fragments.BuyABookFragment;
import com.zalrodor.kava.fragments.PricingListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Find a book to buy by title, author or ISBN and see the other users' offers. */
public class FindBookTest extends BuyingTest {

    @Test
    public void titleSearchLeadsToTheOffersOfOtherUsers() {
        BuyABookActivity buy = openFindBook(MAYA);
        // "biology" matches Campbell Biology, whose only seeded listing is the $110 row checked
        // below.
        searchAndPick(buy, "biology");

        PricingListFragment offers = awaitScreen(buy, PricingListFragment.class);
        assertEquals("Campbell Biology", text(offers, R.id.pricingBookTitle));
        // The time changes from run to run, so only its HH:mm PST shape is checked.
        assertTrue(text(offers, R.id.pricingAmazonLatestTime).matches("Amazon prices As of \\d\\d:\\d\\d PST"));
        assertEquals("$110.00", rows(offers.getView().findViewById(R.id.book_pricing_recycler_view)));
        // With no ratings, the seller's row shows "New User" where a rating would be.
        assertTrue(screenText(buy), screenText(buy).contains("$110.00 | Excellent | New User"));
    }

    @Test
    public void authorAndIsbnFindTheirBooks() {
        BuyABookActivity buy = openFindBook(MAYA);
        BuyABookFragment find = awaitScreen(buy, BuyABookFragment.class);
        ((EditText) find.getView().findViewById(R.id.et_book_author)).setText("Cormen");
        find.getView().findViewById(R.id.findBookBtn).performClick();
        awaitBooks(buy);
        assertTrue(screenText(buy), screenText(buy).contains("Introduction to Algorithms | Thomas H. Cormen"));

        // Back returns to the search form, where the author field still holds "Cormen"; it is
        // cleared so the next search goes by the ISBN alone.
        buy.onBackPressed();
        find = awaitScreen(buy, BuyABookFragment.class);
        ((EditText) find.getView().findViewById(R.id.et_book_author)).setText("");
        ((EditText) find.getView().findViewById(R.id.et_book_title)).setText("1305585127");
        find.getView().findViewById(R.id.findBookBtn).performClick();
        awaitBooks(buy);
        assertTrue(screenText(buy), screenText(buy).contains("Principles of Economics | N. Gregory Mankiw"));
    }

    @Test
    public void searchesWithoutMatchSayNoMatches() {
        BuyABookActivity buy = openFindBook(MAYA);
        BuyABookFragment find = awaitScreen(buy, BuyABookFragment.class);
        // A title and an ISBN that match nothing; each must raise the no-match dialog.
        for (String search : new String[] {"Quantum Basketweaving", "9780000000002"}) {
            ((EditText) find.getView().findViewById(R.id.et_book_title)).setText(search);
            find.getView().findViewById(R.id.findBookBtn).performClick();
            await(() -> dialogText().contains("No matches found, try revising your search"));
            // Dismissing makes dialogText return "" again, so the next pass waits for a new dialog
            // and not this one.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // No results screen replaced the search form.
        assertTrue(buy.getSupportFragmentManager().findFragmentById(R.id.container_buyBook) instanceof BuyABookFragment);
    }

    private static BookSearchListFragment awaitBooks(BuyABookActivity buy) {
        BookSearchListFragment books = awaitScreen(buy, BookSearchListFragment.class);
        // Exactly one book must match; the returned fragment is there for callers that need it.
        assertEquals(1, ((RecyclerView) books.getView().findViewById(R.id.book_search_list_recycler_view)).getAdapter().getItemCount());
        return books;
    }
}
