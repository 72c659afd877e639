/*
 * Three checks that need only the app's context, not its screens: the local database's chat
 * message count, order and notification upsert; the URL SignedRequestsHelper builds, checked by
 * recomputing its HMAC; and the hint row HintSpinnerAdapter puts ahead of a wrapped list. The
 * message and notification helpers at the end build the rows the first test inserts. Each test
 * still starts from the state KavaTest's @Before resets.
 */
package com.zalrodor.kava;

import android.net.Uri;
import android.util.Base64;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalrodor.kava.dao.ChatMessage;
import com.zalrodor.kava.dao.Notification;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.hintSpinnerAdapter.HintSpinnerAdapter;
import com.zalrodor.kava.utils.SignedRequestsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: the local store's queries, Amazon's request signing, the hint row of the spinners. */
public class RulesTest extends KavaTest {

    @Test
    public void storeCountsUnreadOrdersMessagesAndUpsertsNotifications() {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        // Three messages for book 7, one of them read, and one for book 8: the expected count of 2
        // shows the count takes only unread messages of the asked book.
        db.insertNewChatMessage(message("b", 7, 200L, false));
        db.insertNewChatMessage(message("a", 7, 100L, false));
        db.insertNewChatMessage(message("c", 7, 300L, true));
        db.insertNewChatMessage(message("d", 8, 50L, false));
        assertEquals(2, (int) db.getChatMessagesCountByBookId(7));
        // Inserted as b (200), a (100), c (300), they are expected back as a, b, c: ascending sent
        // time, with the read message included.
        ArrayList<String> order = new ArrayList<>();
        for (ChatMessage m : db.getOrderedChatMessagesByBookId(7)) {
            order.add(m.getMessageUniqueId());
        }
        assertEquals(Arrays.asList("a", "b", "c"), order);

        db.insertAllNotifications(new ArrayList<>(Arrays.asList(notification(1, "old"), notification(2, "new"))));
        // The second batch repeats notification 1 with new text; a size of 2 and the changed text
        // show a repeated id replaces the row instead of adding one.
        db.insertAllNotifications(new ArrayList<>(Arrays.asList(notification(1, "changed"))));
        assertEquals(2, db.listNotifications().size());
        assertEquals("changed", db.getNotificationsByNotificationId(1).getMessage());
        assertEquals(2, (int) db.getNotificationsCount());
        // The unread count goes from 2 to 0 across this call.
        db.updateAllNotification();
        assertEquals(0, (int) db.getNotificationsCount());
    }

    @Test
    public void amazonRequestIsSortedEncodedAndSignedOverItsQuery() throws Exception {
        // A LinkedHashMap keeps the order Title, ResponseGroup, Operation, the reverse of sorted
        // order, so the URL shows sign() sorting the parameters itself.
        Map<String, String> params = new LinkedHashMap<>();
        // URLEncoder gives %3A for the colon, + for the space (rewritten to %20), leaves *
        // (rewritten to %2A) and gives %7E for the tilde (rewritten back to ~).
        params.put("Title", "Calculus: Early Transcendentals*~");
        params.put("ResponseGroup", "ItemAttributes,Offers,Images");
        params.put("Operation", "ItemSearch");
        String url = SignedRequestsHelper.getInstance("127.0.0.1:1", "KEY", "secret").sign(params);

        // The query between ? and &Signature= is exactly the text sign() passed to the MAC.
        String query = url.substring(url.indexOf('?') + 1, url.indexOf("&Signature="));
        // Only the prefix can be fixed, since the Timestamp value follows the clock; the commas
        // come out as %2C.
        assertTrue(url.startsWith("http://127.0.0.1:1/onca/xml?AWSAccessKeyId=KEY&Operation=ItemSearch"
                + "&ResponseGroup=ItemAttributes%2COffers%2CImages&Timestamp="));
        // Title sorts after Timestamp because m (0x6D) comes before t (0x74) in byte order.
        assertTrue(query.endsWith("&Title=Calculus%3A%20Early%20Transcendentals%2A~"));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("secret".getBytes("UTF-8"), "HmacSHA256"));
        // Rebuilds the string to sign independently, so any change to its layout or to the key
        // handling fails here.
        String expected = Base64.encodeToString(mac.doFinal(("GET\n127.0.0.1:1\n/onca/xml\n" + query).getBytes("UTF-8")), Base64.NO_WRAP);
        // getQueryParameter undoes the percent-encoding sign() put on the Base64, so it compares
        // with the raw Base64 text.
        assertEquals(expected, Uri.parse(url).getQueryParameter("Signature"));
    }

    @Test
    public void hintRowComesFirstAndFollowsTheWrappedList() {
        ArrayAdapter<String> states = new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1);
        HintSpinnerAdapter adapter = new HintSpinnerAdapter(states, R.layout.hint_row_item, RuntimeEnvironment.getApplication(), "Select State");
        // The states are added after wrapping and still count, so the adapter reads the wrapped
        // list as it is now.
        states.addAll("Ohio", "Texas");
        // Two states plus the hint row make 3; position 2 is wrapped position 1, which is Texas.
        assertEquals(3, adapter.getCount());
        assertEquals("Select State", ((TextView) adapter.getView(0, null, null)).getText().toString());
        assertEquals("Texas", adapter.getItem(2));
    }

    /**
     * Sets only the id, book, sent time and read flag; every other field keeps ChatMessage's
     * defaults.
     */
    private static ChatMessage message(String id, int book, long sent, boolean read) {
        ChatMessage m = new ChatMessage();
        m.setMessageUniqueId(id);
        m.setBookOnSaleId(book);
        m.setSentTime(sent);
        m.setRead(read);
        return m;
    }

    private static Notification notification(int id, String text) {
        Notification n = new Notification();
        n.setNotificationId(id);
        n.setMessage(text);
        return n;
    }
}
