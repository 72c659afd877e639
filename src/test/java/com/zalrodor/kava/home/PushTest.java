/*
 * Feeds pushes straight into MyFcmListenerService, built with Robolectric, by calling
 * onMessageReceived. The tests then check the local chat database, the app badge count, Home's
 * list badges and the notifications held by the shadow NotificationManager. chat builds a chat
 * push body from the shared key strings, and notice builds a backend notice map. The tests check
 * that a chat is stored and notified once, and that a repeat or the user's own opening message is
 * not notified. They also check that notices open the tab for their book, and that a cancelled
 * sale deletes that book's chat.
 */
package com.zalrodor.kava.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.readystatesoftware.viewbadger.BadgeView;
import com.zalrodor.kava.KavaApp;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.NotificationsListActivity;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.gcm.MyFcmListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push arrives (MyFcmListenerService): a chat message is stored and shown, a backend notice is notified. */
@Config(qualifiers = "w360dp-h760dp")
public class PushTest extends LoggedInTest {

    @Test
    public void chatPushIsStoredShownAndNotified() {
        // Listing 1 is requested by Jordan and accepted, so Calculus shows in My Activity with
        // Jordan as buyer.
        buys(JORDAN_KEYS, 1);
        confirms(JORDAN_KEYS, 1);
        HomeActivity home = logIn(MAYA);
        home.findViewById(R.id.homeMyActivityTab).performClick();
        await(() -> screenText(home).contains("Calculus"));

        // appBadgeCount is static, so the check compares against its value before the push rather
        // than a fixed number.
        int badge = KavaApp.appBadgeCount;
        receive(chat("m1", "Is it still available?", false));
        assertEquals("Is it still available?", new DatabaseManager(app()).getChatMessageByMessageId("m1").getMessage());
        // the app icon's badge counts the message once
        assertEquals(badge + 1, KavaApp.appBadgeCount);
        RecyclerView list = home.findViewById(R.id.my_all_recycler_view);
        // The book's badge in the list reaches 1.
        await(() -> views(list, BadgeView.class).stream().anyMatch(b -> b.getText().toString().equals("1")));
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        // The text is the sender, the unread count in parentheses, then the message.
        assertEquals("Jordan (1) : Is it still available?", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent gives the intent inside the notification's PendingIntent; its extras lead
        // to the chat of book 1.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertTrue(tap.getBooleanExtra("setMsgScreen", false));
        assertEquals(1, tap.getIntExtra("setMsgBookId", 0));
    }

    @Test
    public void aRepeatedOrOpeningChatMessageIsNotNotifiedAgain() {
        buys(JORDAN_KEYS, 1);
        logIn(MAYA);
        receive(chat("m1", "Is it still available?", false));
        // The same messageUniqueId m1 a second time.
        receive(chat("m1", "Is it still available?", false));
        // An opening message sent by Maya herself.
        receive(chat("m2", "Hi Jordan, the book is yours.", true));
        // Only the first m1 is notified, and book 1's stored message count stays at 1.
        assertEquals(1, notifications().size());
        assertEquals(Integer.valueOf(1), new DatabaseManager(app()).getChatMessagesCountByBookId(1));
    }

    @Test
    public void backendNoticesOpenTheTabTheyConcern() {
        buys(JORDAN_KEYS, 1);
        buys(MAYA_KEYS, 3);
        logIn(MAYA);
        receive(notice("BuyBookInterest", "Jordan wants to buy Calculus: Early Transcendentals for $95.00.", "interested", 1));
        // Opening the notice's intent lands on Listed, where Calculus is, and also starts the
        // notifications list.
        HomeActivity listed = open(shadowOf(notifications().get(0).contentIntent).getSavedIntent());
        await(() -> screenText(listed).contains("Calculus") && !screenText(listed).contains("Algorithms"));
        assertEquals(NotificationsListActivity.class.getName(), awaitStarted(listed).getComponent().getClassName());

        receive(chat("m3", "When can we meet?", false));
        receive(notice("SellerConfirmation", "Jordan confirmed the sale of Introduction to Algorithms.", "confirmed", 3));
        // Index 2 is the third notification, after the interest notice and the chat m3: the
        // confirmation for Algorithms, opening on Buying.
        HomeActivity buying = open(shadowOf(notifications().get(2).contentIntent).getSavedIntent());
        await(() -> !screenText(buying).contains("Calculus") && screenText(buying).contains("Algorithms"));
        // a cancelled sale drops the chat of that book
        receive(notice("SellerConfirmation", "Maya cancelled the sale of Calculus: Early Transcendentals.", "cancelled", 1));
        assertEquals(Integer.valueOf(0), new DatabaseManager(app()).getChatMessagesCountByBookId(1));
    }

    private static void receive(Map<String, String> data) {
        // create() runs the service's onCreate before the message is delivered.
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage("kava", data, null));
    }

    /** A chat push for Maya's Calculus book (listing 1) from Jordan, or her own opening message. */
    private static Map<String, String> chat(String id, String text, boolean opening) {
        // An opening message goes from Maya to Jordan, any other from Jordan to Maya.
        String from = opening ? MAYA_KEYS : JORDAN_KEYS, to = opening ? JORDAN_KEYS : MAYA_KEYS;
        // The shared key names are renamed to the chat format: for example "serverUniqueId" in the
        // sender's keys becomes "fromServerKey", and in the receiver's keys "toServerKey".
        String message = "{\"messageUniqueId\":\"" + id + "\",\"message\":\"" + text + "\",\"bookOnSaleId\":\"1\","
                + from.replace("serverUniqueId", "fromServerKey").replace("clientUniqueId", "fromClientKey") + ","
                + to.replace("serverUniqueId", "toServerKey").replace("clientUniqueId", "toClientKey") + ","
                + "\"sentTime\":" + System.currentTimeMillis() + ",\"isScheduler\":false,\"isFirstMsg\":" + opening
                + ",\"fromUser\":\"" + (opening ? "Maya" : "Jordan") + "\"}";
        Map<String, String> data = new HashMap<>();
        data.put("chat_sdk_thread_entity_id", "thread-1");
        data.put("body", message);
        return data;
    }

    private static Map<String, String> notice(String type, String alert, String confirmation, int bookOnSaleId) {
        Map<String, String> data = new HashMap<>();
        data.put("Type", type);
        data.put("alertMessage", alert);
        data.put("ConfirmationMessage", confirmation);
        // Push data carries only strings, so the id is sent as text.
        data.put("bookOnSaleId", String.valueOf(bookOnSaleId));
        return data;
    }

    private static List<Notification> notifications() {
        // Every notification posted so far in this test, read from the shadow NotificationManager.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
