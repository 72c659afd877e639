/*
 * Tests the chat and the meetup scheduler between buyer Jordan and seller Maya about listing 1.
 * Maya's side is played by requests posted to the server, and by logging in as her.
 * acceptedSaleChat posts the purchase and a "confirmed" answer, then logs Jordan in and opens his
 * chat. openScheduler grants the calendar and location permissions before opening the scheduler,
 * and pick sets the date and then the time through the picker dialogs. The checks read the
 * server's messages array, the chat thread from Utils, the local DatabaseManager and the content
 * resolver's calendar inserts.
 */
package com.zalrodor.kava.aftersale;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.provider.CalendarContract;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.MessagingActivity;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.gcm.MyFcmListenerService;
import com.zalrodor.kava.hyphenate.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;

import com.google.firebase.messaging.RemoteMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jordan, who bought Maya's book, chats with her about it and schedules the meetup. */
public class ChatTest extends AfterSaleTest {

    @Test
    public void buyerSeesTheHistorySendsAndReceives() {
        // Jordan's payment is posted to the server, leaving listing 1 waiting on Maya.
        buy(JORDAN, 1);
        // Maya accepts in her app, which opens the chat with a greeting, and logs out
        HomeActivity home = logIn(MAYA);
        // Maya accepts from her All tab. That sends the greeting, the single message the server
        // holds next.
        firstRow(home, R.id.allTab, R.id.my_all_recycler_view).findViewById(R.id.allConfirmBtnSwipe).performClick();
        await(() -> messages().size() == 1);
        // The thread found by book-on-sale id "1" must be the one Utils records for listing 1.
        assertEquals(Utils.getThreadByBookOnSaleId("1").getEntityID(), Utils.getThreadEntityId(1));
        logOut(home);

        HomeActivity jordansHome = logIn(JORDAN);
        MessagingActivity chat = openChat(jordansHome);
        awaitShown(chat, "Hi Maya, I just bought your book.");
        ((EditText) chat.findViewById(R.id.chatMessageEditView)).setText("Meet at the library at noon?");
        chat.findViewById(R.id.chatMessageSendBtn).performClick();
        awaitShown(chat, "Meet at the library at noon?");
        // The reply reaches the server as its second message, addressed to Maya's client key.
        await(() -> messages().size() == 2);
        assertEquals(keys(MAYA).get("clientUniqueId"), messages().get(1).getAsJsonObject().get("toClientKey"));
        // The chat thread and the local database each hold both messages, the greeting and the
        // reply.
        assertEquals(2, Utils.getThreadByBookOnSaleId("1").getMessagesWithOrder(0).size());
        assertEquals(2, new DatabaseManager(chat).getChatMessagesByBookId(1).size());

        // Maya's answer comes on Jordan's STOMP queue
        await(() -> HomeActivity.con != null);
        post("sendMessage", fromMaya("Noon works, see you there").toString());
        awaitShown(chat, "Noon works, see you there");

        // Maya, in her app, sees Jordan's message in the conversation
        logOut(jordansHome);
        home = logIn(MAYA);
        // In Maya's app, btnMsgSwipe on the sale row opens the conversation, which next(home)
        // returns.
        firstRow(home, R.id.allTab, R.id.my_all_recycler_view).findViewById(R.id.btnMsgSwipe).performClick();
        awaitShown(next(home), "Meet at the library at noon?");
    }

    /** A message pushed by FCM shows in the open chat too; an empty message is not sent. */
    @Test
    public void pushedMessageShowsAndEmptyOneIsNotSent() {
        MessagingActivity chat = acceptedSaleChat();
        JsonObject message = fromMaya("Running 5 minutes late");
        // isFirstMsg is false, so the push is handled as a later message in an existing chat.
        message.addProperty("isFirstMsg", false);
        // The FCM payload is a data map with one "metaData" entry holding the message JSON.
        RemoteMessage push = new RemoteMessage("fcm", Collections.singletonMap("metaData", message.toString()), null);
        // setupService builds the service and onMessageReceived is called directly, with no FCM
        // connection.
        Robolectric.setupService(MyFcmListenerService.class).onMessageReceived(push);
        awaitShown(chat, "Running 5 minutes late");

        // The send button is pressed with an empty text field. The database keeps only the pushed
        // message (1), and the server has none (0) because the push never went through it.
        chat.findViewById(R.id.chatMessageSendBtn).performClick();
        settle();
        assertEquals(1, new DatabaseManager(chat).getChatMessagesByBookId(1).size());
        assertEquals(0, messages().size());
    }

    @Test
    public void buyerSchedulesTheMeetup() {
        MessagingActivity chat = openScheduler();
        Calendar meetup = Calendar.getInstance();
        // Two days ahead at 14:30 is always in the future, whatever the current time is.
        meetup.add(Calendar.DATE, 2);
        meetup.set(Calendar.HOUR_OF_DAY, 14);
        meetup.set(Calendar.MINUTE, 30);
        pick(chat, meetup);
        ((MapView) chat.findViewById(R.id.mapview)).getMapAsync(map -> map.click(new LatLng(37.8719, -122.2585)));
        settle();
        chat.findViewById(R.id.sendMeetupBtn).performClick();

        // The message uses the pattern "MMM dd yyyy hh mm aa", a 12-hour clock with a marker, so
        // 14:30 prints as "02 30 PM" in an English locale. The place follows as "lat,lng".
        String text = "Reminder set at " + new SimpleDateFormat("MMM dd yyyy hh mm aa").format(meetup.getTime()) + " ! 37.8719,-122.2585";
        awaitShown(chat, text);
        await(() -> messages().size() == 1);
        JsonObject sent = messages().get(0).getAsJsonObject();
        assertEquals(text, sent.get("message").getAsString());
        assertTrue(sent.get("isScheduler").getAsBoolean());
        assertEquals(37.8719, sent.get("latitude").getAsDouble(), 0);
        assertEquals(-122.2585, sent.get("longitude").getAsDouble(), 0);
        long at = sent.get("schedulerDateTime").getAsLong();
        // Both values are compared in whole minutes. Dividing by 60000 drops the seconds and
        // milliseconds that Calendar.getInstance carries over from now.
        assertEquals(meetup.getTimeInMillis() / 60000, at / 60000);
        // The first insert on the content resolver is the calendar event, starting at the same
        // instant the server received.
        ContentValues event = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(String.valueOf(at), event.getAsString(CalendarContract.Events.DTSTART));
        assertEquals("Kava Meetup", event.getAsString(CalendarContract.Events.TITLE));
    }

    /** The meetup needs a place and a future time; a saved place is offered and named in the message. */
    @Test
    public void schedulerChecksTheMeetupAndOffersSavedPlaces() {
        MessagingActivity chat = openScheduler();
        // The saved places are listed on the scheduler, joined by " | ".
        assertTrue(screenText(chat).contains("Doe Library | Sather Gate | Caffe Strada"));
        Calendar earlyToday = Calendar.getInstance();
        earlyToday.set(Calendar.HOUR_OF_DAY, 0);
        earlyToday.set(Calendar.MINUTE, 0);
        // Midnight today has already passed, so the send below must be refused; the time label
        // reads "12:00 am".
        pick(chat, earlyToday);
        assertEquals("12:00 am", text(chat, R.id.in_time));
        chat.findViewById(R.id.sendMeetupBtn).performClick();
        // Each missing part raises its own toast, and a summary toast comes last, which is why it
        // is the latest.
        assertTrue(ShadowToast.showedToast("Please select a future time"));
        assertTrue(ShadowToast.showedToast("Please select a meetup location by clicking on the map"));
        assertEquals("Please select Date,time and place to meetup .", ShadowToast.getTextOfLatestToast());
        assertEquals(0, messages().size());

        Calendar meetup = Calendar.getInstance();
        // Tomorrow at the current time of day is in the future.
        meetup.add(Calendar.DATE, 1);
        pick(chat, meetup);
        // loc2Btn picks the second saved place, Sather Gate. Its name ends the message, and its
        // latitude is 37.8703.
        chat.findViewById(R.id.loc2Btn).performClick();
        chat.findViewById(R.id.sendMeetupBtn).performClick();
        await(() -> messages().size() == 1);
        JsonObject sent = messages().get(0).getAsJsonObject();
        assertTrue(sent.get("message").getAsString().endsWith(" ! Sather Gate"));
        assertEquals(37.8703, sent.get("latitude").getAsDouble(), 0);
    }

    /** Jordan bought Maya's listing 1 and she accepted (in her app); Jordan's chat. */
    private static MessagingActivity acceptedSaleChat() {
        buy(JORDAN, 1);
        // Maya's "confirmed" answer is posted for her before Jordan logs in, so the chat button is
        // there.
        answer(JORDAN, 1, "confirmed");
        return openChat(logIn(JORDAN));
    }

    /** Jordan opens the chat from his purchase's row in Home's All tab. */
    private static MessagingActivity openChat(HomeActivity home) {
        firstRow(home, R.id.allTab, R.id.my_all_recycler_view).findViewById(R.id.allBtnBuyingMsgSwipe).performClick();
        return next(home);
    }

    /** The scheduler, opened from the chat once calendar and location may be used. */
    private static MessagingActivity openScheduler() {
        // Permissions are granted before the chat opens, so the scheduler finds them already
        // given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE);
        MessagingActivity chat = acceptedSaleChat();
        chat.findViewById(R.id.scheduleMeetingBtn).performClick();
        // The scheduler is ready once its "Send meetup request" text shows.
        awaitShown(chat, "Send meetup request");
        return chat;
    }

    /** Picks the date and the time in the scheduler's pickers. */
    private static void pick(MessagingActivity chat, Calendar time) {
        chat.findViewById(R.id.btn_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0 as in Calendar, so Calendar.MONTH passes straight
        // through.
        date.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DATE));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        chat.findViewById(R.id.btn_time).performClick();
        TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime takes a 24-hour hour, which HOUR_OF_DAY gives.
        clock.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling lets the labels and the app's state take both picks before the caller sends.
        settle();
    }

    /** A chat message as Maya's app sends it to Jordan about listing 1. */
    private static JsonObject fromMaya(String text) {
        // Keys are taken from the server record of each user. The nanoTime suffix gives every
        // message its own messageUniqueId.
        JsonObject maya = keys(MAYA), jordan = keys(JORDAN);
        return json("messageUniqueId", "m-" + System.nanoTime(), "fromClientKey", maya.get("clientUniqueId"),
                "fromServerKey", maya.get("serverUniqueId"), "toClientKey", jordan.get("clientUniqueId"),
                "toServerKey", jordan.get("serverUniqueId"), "message", text, "bookOnSaleId", 1,
                "sentTime", System.currentTimeMillis(), "isScheduler", false);
    }
}
