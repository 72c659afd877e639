/*
 * Logs MAYA in, prices and lists a book, closes the dialog that follows through its no-course-info
 * button, and waits for the listed-books fragment. It then taps share and checks that a chooser
 * wrapping an ACTION_SEND intent was started, with text holding MAYA's promo code, and that an OK
 * result finishes the activity.
 */
package com.zalrodor.kava.selling;

import android.app.Activity;
import android.content.Intent;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.fragments.ListedBooksFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share the seller's promo code once a book is listed. */
public class SharePromoCodeTest extends Seller {

    @Test
    public void promoCodeIsSharedThroughTheChooser() {
        final SellABookActivity sell = ListBookTest.priced(logIn(MAYA), "bayesian statistics");
        ListBookTest.list(sell, "30", 1);
        // The listing leaves a dialog open, so it must be closed before the listed-books fragment
        // can be awaited.
        dialogWith(R.id.noCourseInfoBtn).findViewById(R.id.noCourseInfoBtn).performClick();
        awaitFragment(sell, R.id.container_sellBook, ListedBooksFragment.class);
        sell.findViewById(R.id.shareAbtKava).performClick();
        Intent chooser = awaitStarted(sell);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("MAYA2041"));
        // An OK result from the chooser is expected to finish the selling activity.
        shadowOf(sell).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(sell.isFinishing());
    }
}
