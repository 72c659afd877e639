/*
 * Walks the course search from Find Book's course button. It picks a prefix, a course number and a
 * professor in turn, and each list fills from the server after the previous choice. It then takes
 * the one required book through the results list to its offers. Each await polls until an adapter
 * reaches its expected size before anything is selected, since the lists fill asynchronously.
 */
package com.zalrodor.kava.buying;

import android.support.v7.widget.RecyclerView;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.BuyABookActivity;
import com.zalrodor.kava.fragments.BookSearchListFragment;
import com.zalrodor.kava.fragments.BuyABookFragment;
import com.zalrodor.kava.fragments.PricingListFragment;
import com.zalrodor.kava.fragments.SearchByCourseInfoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Find a book by course: prefix, course number, professor, then the required book's offers. */
public class FindByCourseTest extends BuyingTest {

    @Test
    public void courseWalkLeadsToTheRequiredBooksOffers() {
        BuyABookActivity buy = openFindBook(MAYA);
        awaitScreen(buy, BuyABookFragment.class).getView().findViewById(R.id.enterCourseInfoBtn).performClick();
        SearchByCourseInfoFragment course = awaitScreen(buy, SearchByCourseInfoFragment.class);
        // The course screen opens with a hint dialog; it is dismissed so later taps reach the
        // form.
        assertTrue(dialogText().contains("Enter your course prefix and number first"));
        ShadowDialog.getLatestDialog().dismiss();

        // Maya's university (Berkeley) has these prefixes on the server.
        AutoCompleteTextView prefix = course.getView().findViewById(R.id.coursePrefixAutoComplete);
        // The server has six prefixes; the test relies on BIOLOGY being the first.
        await(() -> prefix.getAdapter().getCount() == 6);
        assertEquals("BIOLOGY", prefix.getAdapter().getItem(0));
        // Picks BIOLOGY from the drop-down the field opens.
        prefix.showDropDown();
        layout();
        // The choice goes through the open drop-down, so the field gets the same item selection as
        // when a person taps the entry.
        prefix.setListSelection(0);
        prefix.performCompletion();

        Spinner number = course.getView().findViewById(R.id.courseNumberSpinner);
        await(() -> number.getAdapter().getCount() == 2);
        // The test selects index 1, 1A.
        assertEquals("1A", number.getAdapter().getItem(1));
        number.setSelection(1);

        Spinner professor = course.getView().findViewById(R.id.courseProfessorSpinner);
        // Idles the main looper between checks so the callbacks of the number selection run.
        await(() -> { layout(); return professor.getAdapter().getCount() == 2; });
        assertEquals("Grace Chen", professor.getAdapter().getItem(1));
        professor.setSelection(1);

        RecyclerView books = course.getView().findViewById(R.id.required_books_recycler_view);
        await(() -> { layout(); return books.getAdapter().getItemCount() == 1; });
        assertTrue(screenText(buy), screenText(buy).contains("Campbell Biology"));
        // Marks the required book, then Find Book searches for it.
        books.getLayoutManager().findViewByPosition(0).performClick();
        course.getView().findViewById(R.id.findBookBtn).performClick();

        // tapRow sends a real touch down and up at the row's centre.
        tapRow(awaitScreen(buy, BookSearchListFragment.class).getView().findViewById(R.id.book_search_list_recycler_view), 0);
        PricingListFragment offers = awaitScreen(buy, PricingListFragment.class);
        assertEquals("Campbell Biology", text(offers, R.id.pricingBookTitle));
        // Only the seeded $110 listing exists for this book.
        assertEquals("$110.00", rows(offers.getView().findViewById(R.id.book_pricing_recycler_view)));
    }
}
