/*
 * Exercises the ISBN lookup reached through "Not my book" on the confirm screen. notMyBook opens
 * the ISBN search fragment, types the ISBN and taps Find, and each test then reads either the
 * newly confirmed title or the toast that refuses the ISBN.
 */
package com.zalrodor.kava.selling;

import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.fragments.IsbnSearchFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** "Not my book" looks the book up by its ISBN. */
public class IsbnSearchTest extends Seller {

    /** Taps "Not my book" on the confirm screen, types the ISBN and taps Find. */
    static void notMyBook(SellABookActivity sell, String isbn) {
        sell.findViewById(R.id.notMyBook).performClick();
        // Typing before the fragment is attached would find no IsbnEdit view.
        awaitFragment(sell, R.id.container_sellBook, IsbnSearchFragment.class);
        ((TextView) sell.findViewById(R.id.IsbnEdit)).setText(isbn);
        sell.findViewById(R.id.findIsbnBookBtn).performClick();
    }

    @Test
    public void notMyBookFindsTheBookByIsbn10OrIsbn13() {
        SellABookActivity sell = SellSearchTest.search(logIn(MAYA), "linear algebra", "");
        // Waits for the first confirmation so that notMyBook's tap finds its button on the confirm
        // screen.
        SellSearchTest.confirmedTitle(sell);
        // A 10-digit ISBN and then a 13-digit one each lead to a different confirmed title.
        notMyBook(sell, "1285741552");
        assertEquals("Calculus: Early Transcendentals", SellSearchTest.confirmedTitle(sell));
        notMyBook(sell, "9780134093413");
        assertEquals("Campbell Biology", SellSearchTest.confirmedTitle(sell));
    }

    @Test
    public void aMalformedOrUnknownIsbnIsRefused() {
        SellABookActivity sell = SellSearchTest.search(logIn(MAYA), "linear algebra", "");
        SellSearchTest.confirmedTitle(sell);
        // Five digits is neither 10 nor 13 long, so the length check refuses it.
        notMyBook(sell, "12345");
        awaitToast("Please enter a valid 10 or 13 digit ISBN number");
        ((TextView) sell.findViewById(R.id.IsbnEdit)).setText("9780000000002");
        sell.findViewById(R.id.findIsbnBookBtn).performClick();
        awaitToast("Book not found, Please try again with correct ISBN number");
    }
}
