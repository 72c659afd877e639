/*
 * Checks the search form of Sell a Book and where each outcome leads: one match opens the confirm
 * screen, several open a paged list, none brings an alert, and an empty form brings a toast.
 * search fills both fields and taps Search, either from Home or on an already open Sell a Book.
 * confirmedTitle waits for the confirm fragment and reads its title, and the other selling tests
 * reuse both helpers.
 */
package com.zalrodor.kava.selling;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.fragments.BookSearchListFragment;
import com.zalrodor.kava.fragments.ConfirmBookFragment;
import com.zalrodor.kava.fragments.SellABookFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Search a book to sell by title, author, both or ISBN. */
public class SellSearchTest extends Seller {

    /** Types the title (or ISBN) and author on Sell a Book and taps Search. */
    static SellABookActivity search(HomeActivity home, String titleOrIsbn, String author) {
        // Opens a new Sell a Book from Home and then searches there.
        return search(sell(home), titleOrIsbn, author);
    }

    /** The same on the search screen of an open Sell a Book. */
    static SellABookActivity search(SellABookActivity sell, String titleOrIsbn, String author) {
        // Waits for the search fragment so its fields exist; after a back press, this is also how
        // the return to the search screen is detected.
        awaitFragment(sell, R.id.container_sellBook, SellABookFragment.class);
        ((TextView) sell.findViewById(R.id.titleOrIsbnEdit)).setText(titleOrIsbn);
        ((TextView) sell.findViewById(R.id.sell_et_book_author)).setText(author);
        sell.findViewById(R.id.searchBookBtn).performClick();
        return sell;
    }

    static String confirmedTitle(SellABookActivity sell) {
        // Waiting for ConfirmBookFragment first keeps the title from being read off a previous
        // screen.
        awaitFragment(sell, R.id.container_sellBook, ConfirmBookFragment.class);
        return text(sell, R.id.bookTitleConfirm);
    }

    @Test
    public void oneMatchByTitleAuthorBothOrIsbnIsConfirmed() {
        HomeActivity home = logIn(MAYA);
        // Each search from Home opens a new Sell a Book, so these four searches do not share
        // fields.
        assertEquals("Linear Algebra and Its Applications", confirmedTitle(search(home, "linear algebra", "")));
        assertEquals("Principles of Economics", confirmedTitle(search(home, "", "Mankiw")));
        assertEquals("Organic Chemistry", confirmedTitle(search(home, "chemistry", "Bruice")));
        // An ISBN is typed into the same title field.
        SellABookActivity sell = search(home, "9780262033848", "");
        assertEquals("Introduction to Algorithms", confirmedTitle(sell));
        // back on the search screen, the next search follows what the fields hold now
        sell.onBackPressed();
        // Back leads to the search screen with the previous ISBN still typed. This search replaces
        // it with an empty title and an author, and the result follows those new values.
        assertEquals("Fundamentals of Physics", confirmedTitle(search(sell, "", "Halliday")));
    }

    @Test
    public void severalMatchesAreListedAndScrollingLoadsTheNextPage() {
        SellABookActivity sell = search(logIn(MAYA), "statistics", "");
        awaitFragment(sell, R.id.container_sellBook, BookSearchListFragment.class);
        final RecyclerView list = (RecyclerView) sell.findViewById(R.id.book_search_list_recycler_view);
        // The first page holds 10 results; scrolling far past the end loads the next page, which
        // brings the count to 11.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 10000);
        await(() -> list.getAdapter().getItemCount() == 11);
        // After the scroll, the last attached child is the row at the bottom of the list.
        View last = list.getChildAt(list.getChildCount() - 1);
        String title = ((TextView) last.findViewById(R.id.listBookTitle)).getText().toString();
        // The touch lands just inside the row's top-left corner, so the list's own touch handling
        // picks the row.
        tap(list, last.getLeft() + 5, last.getTop() + 5);
        assertEquals(title, confirmedTitle(sell));
    }

    @Test
    public void noMatchShowsNoMatches() {
        search(logIn(MAYA), "quantum gardening", "");
        awaitAlert("No matches found, try revising your search");
    }

    @Test
    public void emptySearchIsRefused() {
        SellABookActivity sell = sell(logIn(MAYA));
        awaitFragment(sell, R.id.container_sellBook, SellABookFragment.class);
        // The Search button starts disabled while both fields are empty, so the empty search is
        // tried through the keyboard's search action instead.
        assertFalse(sell.findViewById(R.id.searchBookBtn).isEnabled());
        ((TextView) sell.findViewById(R.id.titleOrIsbnEdit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitToast("Please enter book details.");
    }
}
