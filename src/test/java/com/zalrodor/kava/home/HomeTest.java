/*
 * Exercises Home for the logged-in user against the test server. The My Activity tabs filter the
 * same books by role, and a pull refresh finishes while the bell badge counts a request. The
 * background sync service brings a new buyer to the screen, and the group feed shows completed
 * sales and a recent book. Intent extras choose which tab or screen Home opens on. Most server
 * changes are posted before login, as the other party's phone would send them; the poll test posts
 * after Home is showing. pull sends a touch gesture, then ends the spinner's animation through
 * reflection so the refresh starts under Robolectric.
 */
package com.zalrodor.kava.home;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.MessagingActivity;
import com.zalrodor.kava.activities.NotificationsListActivity;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.activities.SplashScreenActivity;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.models.RecentBooks;
import com.zalrodor.kava.services.BackgroundSyncService;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's My Activity tabs, refresh, the background poll, the group feed and deep links. */
@Config(qualifiers = "w360dp-h760dp")
public class HomeTest extends LoggedInTest {

    /** Maya bought Jordan's Algorithms book, and Jordan asked to buy her Calculus book. */
    @Test
    public void myActivityTabsSortBooksAndPullRefreshesTheBadge() throws Exception {
        // Maya asks for listing 3 (Algorithms); Jordan asks for listing 1 (Maya's Calculus).
        buys(MAYA_KEYS, 3);
        buys(JORDAN_KEYS, 1);
        HomeActivity home = logIn(MAYA);
        home.findViewById(R.id.homeMyActivityTab).performClick();
        // The All tab shows both books, Listed shows only her Calculus, and Buying shows only the
        // Algorithms she asked for.
        await(() -> screenText(home).contains("Calculus") && screenText(home).contains("Algorithms"));
        home.findViewById(R.id.listedTab).performClick();
        await(() -> screenText(home).contains("Calculus") && !screenText(home).contains("Algorithms"));
        home.findViewById(R.id.buyingTab).performClick();
        await(() -> !screenText(home).contains("Calculus") && screenText(home).contains("Algorithms"));

        home.findViewById(R.id.allTab).performClick();
        SwipeRefreshLayout refresh = home.findViewById(R.id.allTabSwipeRefreshLayout);
        pull(refresh);
        // Waits until the refresh has run and the spinner stops.
        await(() -> !refresh.isRefreshing());
        // the bell counts Jordan's request, fetched when Home resumed
        await(() -> views(home.getWindow().getDecorView(), BadgeView.class).stream().anyMatch(b -> b.getText().toString().equals("1")));
    }

    @Test
    public void theBackgroundPollShowsABuyerWithoutAnyTouch() {
        // Set before logIn so the sync service runs in this test.
        runSyncService = true;
        HomeActivity home = logIn(MAYA);
        home.findViewById(R.id.homeMyActivityTab).performClick();
        await(() -> screenText(home).contains("Calculus: Early Transcendentals | Listed"));
        assertTrue(BackgroundSyncService.isServiceStarted);
        // Posted after Home already shows the listing, so only the poll can bring the buyer to the
        // screen.
        buys(JORDAN_KEYS, 1);
        await(() -> screenText(home).contains("Calculus: Early Transcendentals | Bought - confirm the sale to this buyer"));
    }

    /** Jordan bought Maya's Calculus book, the sale is complete and rated; Maya looked up Campbell Biology to sell. */
    @Test
    public void groupFeedShowsCompletedSalesAndRecentBooks() {
        buys(JORDAN_KEYS, 1);
        confirms(JORDAN_KEYS, 1);
        // Jordan's request is accepted, then the sale is completed and Jordan is rated, so the
        // feed has a finished sale to show.
        post("confirmSale?bookOnSaleId=1", "");
        post("saveUserRatingAndReviews", "{\"fromServerUniqueId\":\"5f0c2a9e7b1d4c3a8e6f0b2d4a1c9e7f\",\"fromClientUniqueId\":\"mP4qT8vW2xY6zA1b\","
                + "\"toServerUniqueId\":\"a3e91b7c5d2f4068b1c7e9d3f5a2b8c4\",\"userRating\":5,\"bookOnSaleId\":1,\"fromUserType\":\"Seller\"}");
        // A price lookup stores Campbell Biology as a recent book with a buyback of 40.00, later
        // shown as $40.00.
        post("getAmazonPriceByISBN", "{" + MAYA_KEYS + ",\"isbn13\":\"9780134093413\",\"bookTitle\":\"Campbell Biology\",\"buybackPrice\":\"40.00\"}");
        HomeActivity home = logIn(MAYA);
        await(() -> screenText(home).contains("Jordan | Bought Calculus: Early Transcendentals and Saved 55%"));
        assertTrue(screenText(home).contains("Maya | Sold Calculus: Early Transcendentals"));
        RecyclerView recentBooks = home.findViewById(R.id.recentBooksRecyclerView);
        await(() -> recentBooks.getChildCount() == 1 && screenText(home).contains("$40.00"));

        home.findViewById(R.id.groupMyEventsTab).performClick();
        // My Events drops Jordan's entry but keeps Maya's Calculus sale.
        await(() -> !screenText(home).contains("Jordan |") && screenText(home).contains("Calculus"));

        recentBooks.getChildAt(0).performClick();
        // getNextStartedActivity returns the intent the tap started, without launching it.
        Intent sell = shadowOf(home).getNextStartedActivity();
        assertEquals(SellABookActivity.class.getName(), sell.getComponent().getClassName());
        assertEquals("Campbell Biology", ((RecentBooks) sell.getParcelableExtra("sellRecentBook")).getBookName());
    }

    /** A notification's extras choose the tab or screen Home opens on. */
    @Test
    public void notificationExtrasOpenTheAskedTabOrScreen() {
        buys(MAYA_KEYS, 3);
        logIn(MAYA);
        // Asks for My Activity on the Buying tab.
        HomeActivity buying = open(new Intent(app(), HomeActivity.class)
                .putExtra("setMyActivity", true).putExtra("setMyBuyingActivity", true));
        await(() -> screenText(buying).contains("Algorithms") && !screenText(buying).contains("Calculus"));
        HomeActivity listed = open(new Intent(app(), HomeActivity.class)
                .putExtra("setMyActivity", true).putExtra("setMyListedActivity", true).putExtra("showNotificationView", true));
        await(() -> screenText(listed).contains("Calculus") && !screenText(listed).contains("Algorithms"));
        // showNotificationView also starts the notifications list on top of the Listed tab.
        assertEquals(NotificationsListActivity.class.getName(), awaitStarted(listed).getComponent().getClassName());
    }

    /** A tapped chat push starts the app with the message as metaData: the chat of its book opens. */
    @Test
    public void chatPushMetaDataOpensThatBooksChat() {
        logIn(MAYA);
        // The splash screen with metaData forwards to Home; that intent is opened next, as the
        // real start would do.
        Intent homeIntent = awaitStarted(open(new Intent(app(), SplashScreenActivity.class)
                .putExtra("metaData", "{\"bookOnSaleId\":\"1\",\"message\":\"Hi\"}")));
        HomeActivity home = open(homeIntent);
        Intent chat = awaitStarted(home);
        assertEquals(MessagingActivity.class.getName(), chat.getComponent().getClassName());
        // The metaData's bookOnSaleId "1" becomes book id 1 in the chat intent.
        assertEquals(Integer.valueOf(1), ((BookOnSaleFull) chat.getParcelableExtra("curBookOnSale")).getBookId());
    }

    /**
     * A person's pull down on a list. The gesture sets the spinner going; the end of its animation,
     * which Robolectric does not draw, starts the refresh.
     */
    static void pull(SwipeRefreshLayout list) throws Exception {
        // Starts near the top; ten moves of 50 px carry the finger 500 px down, which the
        // assertion below shows is enough to start the spinner.
        float x = list.getWidth() / 2f, y = 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 50, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y + 500, 0));
        assertTrue(list.isRefreshing());
        // onAnimationEnd is not public, so reflection reaches it; it is called on each ImageView
        // child, which includes the spinner's circle.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ImageView) {
                animationEnd.invoke(list.getChildAt(i));
            }
        }
    }
}
