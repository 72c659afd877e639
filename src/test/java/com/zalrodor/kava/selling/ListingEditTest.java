/*
 * Works on listings from Home's My Activity, Listed tab. listedRow opens that tab and polls the
 * RecyclerView with rowOf until a row with the given title is laid out, and that row's swipe
 * buttons lead to editing or deleting. Editing goes through Sell a Book's ListBookFragment,
 * prefilled from the listing. Relisting starts from Home's recent books, after a book was priced
 * but not listed while Home was in the background. Every test checks its outcome against the
 * server's listings through listing.
 */
package com.zalrodor.kava.selling;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.fragments.ListBookFragment;
import com.zalrodor.kava.fragments.ListedBooksFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Edit, relist and delete listings from Home. */
public class ListingEditTest extends Seller {

    static final String CALCULUS = "Calculus: Early Transcendentals";

    /** The row of this title in Home's My Activity, Listed tab, once it shows. */
    static View listedRow(final HomeActivity home, final String title) {
        home.findViewById(R.id.homeMyActivityTab).performClick();
        home.findViewById(R.id.listedTab).performClick();
        // A one-element array lets the lambda hand the found row back out, because locals captured
        // by a lambda must be effectively final.
        final View[] row = new View[1];
        await(() -> (row[0] = rowOf((RecyclerView) home.findViewById(R.id.my_recycler_view), title)) != null);
        return row[0];
    }

    static View rowOf(RecyclerView list, String title) {
        // Only the rows currently attached as children are searched, not every adapter item, so a
        // title outside the laid-out rows yields null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_book_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void listingPriceAndConditionAreEditedFromItsRow() {
        HomeActivity home = logIn(MAYA);
        View row = listedRow(home, CALCULUS);
        row.findViewById(R.id.rowLayoutMain).performClick();
        row.findViewById(R.id.editBtnSwipe).performClick();
        SellABookActivity sell = (SellABookActivity) next(home);
        awaitFragment(sell, R.id.container_sellBook, ListBookFragment.class);
        // The price field starts from the listing's stored price, written with two decimals.
        assertEquals("95.00", text(sell, R.id.itemPrice));
        // the seeded listing holds the trade-in price, as the app stores it
        assertEquals("$31.20", text(sell, R.id.amazonPriceRange));
        // Price 85 with index 2 (Fair).
        ListBookTest.list(sell, "85", 2);
        Dialog course = dialogWith(R.id.profNameEt);
        // the professor field takes no spaces
        ((TextView) course.findViewById(R.id.profNameEt)).setText("Ruiz");
        course.findViewById(R.id.submitCourseDetailsBtn).performClick();
        awaitFragment(sell, R.id.container_sellBook, ListedBooksFragment.class);
        JsonObject edited = listing(CALCULUS, MAYA);
        assertEquals(85.0, edited.get("price").getAsDouble(), 0);
        assertEquals("Fair", edited.get("condition").getAsString());
        // bookOnSaleID stays 1, so the existing listing was changed rather than a second one
        // added.
        assertEquals(1, edited.get("bookOnSaleID").getAsInt());
    }

    @Test
    public void aRecentlyPricedBookIsListedFromHomesRecentBooks() {
        final HomeActivity home = logIn(MAYA);
        // Sell a Book is opened and priced while Home is stopped. Back is then pressed until that
        // activity finishes, leaving one priced but unlisted book when Home resumes.
        awayAndBack(home, () -> {
            SellABookActivity priced = ListBookTest.priced(home, "bayesian statistics");
            while (!priced.isFinishing()) {
                priced.onBackPressed();
                await(() -> true);
            }
        });
        final RecyclerView recent = (RecyclerView) home.findViewById(R.id.recentBooksRecyclerView);
        // Exactly one recent book is expected: the one priced above.
        await(() -> recent.getChildCount() == 1);
        // The recent row shows the recommended price, $25.54, which the price screen repeats
        // below.
        assertEquals("$25.54", ((TextView) recent.getChildAt(0).findViewById(R.id.price)).getText().toString());
        recent.getChildAt(0).performClick();
        SellABookActivity sell = (SellABookActivity) next(home);
        awaitFragment(sell, R.id.container_sellBook, ListBookFragment.class);
        assertEquals("$25.54", text(sell, R.id.recommendedPrice));
        assertEquals("$12.54", text(sell, R.id.amazonPriceRange));
        ListBookTest.list(sell, "28", 1);
        dialogWith(R.id.noCourseInfoBtn).findViewById(R.id.noCourseInfoBtn).performClick();
        awaitFragment(sell, R.id.container_sellBook, ListedBooksFragment.class);
        // The server's price must be the 28 entered, not the recommended 25.54.
        assertEquals(28.0, listing("Bayesian Statistics", MAYA).get("price").getAsDouble(), 0);
    }

    @Test
    public void listingIsDeletedFromItsRow() {
        HomeActivity home = logIn(MAYA);
        View row = listedRow(home, CALCULUS);
        row.findViewById(R.id.deleteBtnSwipe).performClick();
        awaitAlert("Are you sure you want to delete this listing?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server is polled until the deleted listing is gone.
        await(() -> listing(CALCULUS, MAYA) == null);
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.my_recycler_view);
        // Both the adapter count and the laid-out rows are checked. An item count of 0 also means
        // this was the account's only listed book.
        await(() -> list.getAdapter().getItemCount() == 0 && rowOf(list, CALCULUS) == null);
    }
}
