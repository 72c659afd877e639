package com.zalrodor.kava.buying;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrodor.kava.KavaTest;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.BuyABookActivity;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.fragments.BookSearchListFragment;
import com.zalrodor.kava.fragments.BuyABookFragment;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The buying jobs' shared steps: open Find Book, tap rows (on a phone-sized screen). */
@Config(qualifiers = "w411dp-h891dp")
abstract class BuyingTest extends KavaTest {

    static final String MAYA_SERVER_ID = "5f0c2a9e7b1d4c3a8e6f0b2d4a1c9e7f";
    static final String JORDAN_SERVER_ID = "a3e91b7c5d2f4068b1c7e9d3f5a2b8c4";
    static final String JORDAN_CLIENT_ID = "jL7kR3nS9pQ1wE5t";
    static final String BIOLOGY_ISBN = "9780134093413";

    /** Logs in through the login screen the launcher opens, and opens Find Book with Home's Buy button. */
    static BuyABookActivity openFindBook(String email) {
        HomeActivity home = logIn(email);
        home.findViewById(R.id.homeBuyBtn).performClick();
        return next(home);
    }

    /** Types a title or ISBN into Find Book, searches, and taps the first book found. */
    static void searchAndPick(BuyABookActivity buy, String title) {
        BuyABookFragment find = awaitScreen(buy, BuyABookFragment.class);
        ((EditText) find.getView().findViewById(R.id.et_book_title)).setText(title);
        find.getView().findViewById(R.id.findBookBtn).performClick();
        tapRow(awaitScreen(buy, BookSearchListFragment.class).getView().findViewById(R.id.book_search_list_recycler_view), 0);
    }

    /** Waits until Find Book shows a resumed fragment of this class, laid out. */
    static <T extends Fragment> T awaitScreen(BuyABookActivity activity, Class<T> cls) {
        awaitFragment(activity, R.id.container_buyBook, cls);
        layout();
        return cls.cast(fragment(activity, R.id.container_buyBook));
    }

    /** Lets the frames due run, so lists lay out their rows. */
    static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger tap on a row of the list: down and up at its centre. */
    static void tapRow(RecyclerView list, int position) {
        layout();
        View row = list.getLayoutManager().findViewByPosition(position);
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        layout();
    }

    /** A tap on an offer row, once the list shows its latest rows. */
    static void tapOffer(RecyclerView list, int position) {
        layout();
        list.getLayoutManager().findViewByPosition(position).performClick();
    }

    /** The prices of the offer rows, in order. */
    static String rows(RecyclerView list) {
        layout();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            texts.append(((TextView) row.findViewById(R.id.price_tv)).getText()).append(' ');
        }
        return texts.toString().trim();
    }

    /** The texts of the dialog showing last, or "" when none shows. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** The texts in a view, in order. */
    static String texts(View view) {
        String found = view instanceof TextView ? ((TextView) view).getText() + " | " : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found += texts(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** The text of a view of the shown screen. */
    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Other offers of Campbell Biology, made on the server as the sellers' phones would: Jordan lists a second
     * copy ($60, Fair) and is rated 3 by Maya; Sam signs up, adds a payout method, lists a copy ($85, Good)
     * and is rated 5 with a review. Jordan's seeded copy is $110, Excellent.
     */
    static void moreOffers() {
        JsonObject sam = JsonParser.parseString(post("signUpUser", "{firstName:'Sam', lastName:'Ortiz', email:'sam.ortiz@example.edu', password:'kava1234',"
                + " clientUniqueId:'sO2vB8cN4mX6zQ1r', deviceType:'android'}")).getAsJsonObject();
        String samId = sam.get("serverUniqueId").getAsString();
        post("saveSubMerchant", "{firstName:'Sam', lastName:'Ortiz', email:'sam.ortiz@example.edu', dateOfBirth:'2000-04-01',"
                + " isTosAccepted:true, fundingDestination:'email', fundingEmail:'sam.ortiz@example.edu', clientKey:'sO2vB8cN4mX6zQ1r',"
                + " serverKey:'" + samId + "'}");
        list(JORDAN_SERVER_ID, JORDAN_CLIENT_ID, 60, "Fair");
        list(samId, "sO2vB8cN4mX6zQ1r", 85, "Good");
        review(JORDAN_SERVER_ID, 3, "Fine, a bit late");
        review(samId, 5, "Quick and friendly hand-over");
    }

    private static void list(String serverId, String clientId, double price, String condition) {
        post("putBookOnSale", "{bookTitle:'Campbell Biology', ISBN13:'" + BIOLOGY_ISBN + "', ISBN10:'0134093410', price:" + price
                + ", condition:'" + condition + "', bookAuthor:'Lisa A. Urry', sellerServerUniqueKey:'" + serverId
                + "', sellerClientUniqueKey:'" + clientId + "'}");
    }

    private static void review(String toServerId, int rating, String comments) {
        post("saveUserRatingAndReviews", "{fromServerUniqueId:'" + MAYA_SERVER_ID + "', fromClientUniqueId:'mP4qT8vW2xY6zA1b',"
                + " toServerUniqueId:'" + toServerId + "', userRating:" + rating + ", comments:'" + comments + "', fromUserType:'Buyer'}");
    }
}
