/*
 * Receives Firebase Cloud Messaging pushes and turns them into stored chat messages and system
 * notifications. Data payloads are copied into a JSONObject. A payload holding
 * chat_sdk_thread_entity_id or metaData carries a nested chat-message JSON string. That string
 * goes through sendChatMessageNotification, which deduplicates by messageUniqueId, saves the
 * message through insertMessage and notifies only the addressed user. Other data payloads are
 * handled by their Type; depending on it, chat rows in DatabaseManager may be deleted or inserted
 * before sendNotification shows an alert. sendNotification is static and uses the notification id
 * counter, the badge count in KavaApp and the KavaBus event bus.
 */
package com.zalrodor.kava.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalrodor.kava.KavaApp;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.dao.ChatMessage;
import com.zalrodor.kava.dao.Notification;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.utils.Utilities;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import me.leolin.shortcutbadger.ShortcutBadgeException;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService {

    private String TAG = "KavaGcm";
    private Notification notification = null;
    /**
     * Process-wide counter. incrementAndGet gives each posted notification a new id (1, 2, 3,
     * ...), so later alerts are posted alongside earlier ones instead of replacing them.
     */
    private static final AtomicInteger atomicInteger = new AtomicInteger(0);
    /**
     * Some branches create this lazily from KavaApp.context. sendChatMessageNotification and the
     * Type branch replace it with a new instance bound to this service.
     */
    private DatabaseManager databaseManager;
    int numMessages;
    /**
     * Called when message is received.
     *
     * @param message FCM message received.
     */

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Data messages are collected into a JSON object; notification messages carry
        // the chat message JSON in their body.

        try {
            String from = message.getFrom();
            Map data = message.getData();
            JSONObject jsonObject = new JSONObject();


            // Data entries take priority; the notification payload is read only when the data map
            // is empty.
            if (data.size() > 0)
            {
                try {
                    for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Entries with a null key or a null or empty value are dropped, so later
                        // has() and getString() calls treat an empty value as missing.
                        if (key != null && value != null && !value.isEmpty())
                            jsonObject.put(key, value);
                        Log.d(TAG, "key, " + key + " value " + value);
                    }
                    Log.d("key, ", jsonObject.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (message.getNotification() != null) {
                Log.e("receivedNotification", "notification");

                Context context = KavaApp.context;

                if (databaseManager == null && context != null) {
                    databaseManager = new DatabaseManager(context);
                }

                String msg = message.getNotification().getBody();
                // The notification body must itself be a chat-message JSON string. A body that is
                // not JSON throws here, and the outer catch logs it.
                JSONObject message1 = new JSONObject(msg);

                Users user;

                if (databaseManager != null ) {
                    user = databaseManager.getTopUser();
                }

                sendChatMessageNotification(message1);
            }

            // The chat SDK thread marker selects the path where the real message is the JSON
            // string held under body; a missing body throws.
            if(jsonObject.has("chat_sdk_thread_entity_id")){

                String messageInnnerJson = jsonObject.getString("body").toString();
                JSONObject messageJson = new JSONObject(messageInnnerJson);
                Context context = KavaApp.context;
                if (databaseManager == null && context != null) {
                    databaseManager = new DatabaseManager(context);
                }
                Users user = null;
                if (databaseManager != null ) {
                    user = databaseManager.getTopUser();
                }

                sendChatMessageNotification(messageJson);
            }else
            if(jsonObject.has("metaData")){
                // metaData holds the message JSON as a string and is parsed the same way as body
                // above.
                String messageInnnerJson = jsonObject.getString("metaData").toString();

                JSONObject messageJson = new JSONObject(messageInnnerJson);

                Users user = null;
                if (databaseManager == null && KavaApp.context!=null)
                    databaseManager = new DatabaseManager(KavaApp.context);

                if (databaseManager != null ) {
                    user = databaseManager.getTopUser();
                }

                sendChatMessageNotification(messageJson);
            }else
            {
                        Log.e("jsonObject", jsonObject.toString());

                        String typeofMsg = null;
                        if (jsonObject.has("Type"))
                            typeofMsg = jsonObject.getString("Type");

                        // Only payloads whose Type is missing or is something other than
                        // ChatMessages are handled here. A ChatMessages payload that reaches this
                        // point is only logged.
                        if (typeofMsg == null || !typeofMsg.equals("ChatMessages")) {

                            Integer bookOnSaleId = 0;
                            // bookOnSaleId defaults to 0 and is parsed as a decimal int. getString
                            // throws JSONException when the key is absent, and handling then stops
                            // in the outer catch.
                            if (jsonObject.getString("bookOnSaleId") != null && !jsonObject.getString("bookOnSaleId").equals(""))
                                bookOnSaleId = Integer.parseInt(jsonObject.getString("bookOnSaleId"));

                            // alertMessage wins when present. Otherwise alert is required, and
                            // when it splits on ": " into exactly two parts, only the text after
                            // the separator is kept and is also stored under message. For example,
                            // "Ann: Is it available?" becomes "Is it available?", while "a: b: c"
                            // splits into three parts and is kept whole.
                            String alertMsg = jsonObject.optString("alertMessage", null);
                            String msg = alertMsg;

                            if(alertMsg == null) {
                                msg = jsonObject.getString("alert");
                                String[] msgArr = msg.split(": ");
                                if(msgArr.length == 2) {
                                    msg = msgArr[1];
                                    jsonObject.put("message",msgArr[1]);
                                }

                            }

                            // A fresh DatabaseManager bound to this service replaces any instance
                            // created from KavaApp.context.
                            databaseManager = new DatabaseManager(MyFcmListenerService.this);
                            Users user = databaseManager.getTopUser();

                            String confirmationMessage = jsonObject.optString("ConfirmationMessage");

                            // A missing Type and BuyBookInterest go straight to the generic
                            // notification below. SellerConfirmation with ConfirmationMessage
                            // "cancelled", and SellerCancelled, first delete the chat rows for the
                            // book. optString returns "" for an absent ConfirmationMessage, so the
                            // equals calls cannot hit null.
                            if (typeofMsg != null && !typeofMsg.equals("BuyBookInterest")) {
                                if (typeofMsg.equals("SellerConfirmation")) {
                                    if (confirmationMessage.equals("cancelled")) {
                                        databaseManager.deleteChatMessagesByBookId(bookOnSaleId);
                                    } else if (confirmationMessage.equals("confirmed")) {
                                    }
                                } else {
                                    if (typeofMsg.equals("ChatMessages")) {

                                        /*Global notification*/
                                        KavaApp.isNotificationAlreadyReceived = true;
                                        KavaApp.bookOnSaleId = bookOnSaleId;

                                        ChatMessage chatMsg = new ChatMessage();
                                        chatMsg.setMessage((msg != null) ? msg : "");
                                        chatMsg.setFromClientKey(jsonObject.getString("fromClientKey"));
                                        chatMsg.setFromServerKey(jsonObject.getString("fromServerKey"));
                                        chatMsg.setToClientKey(jsonObject.getString("toClientKey"));
                                        chatMsg.setToServerKey(jsonObject.getString("toServerKey"));
                                        chatMsg.setSentTime(jsonObject.getLong("sentTime"));
                                        chatMsg.setBookOnSaleId(Integer.valueOf(jsonObject.getString("bookOnSaleId")));
                                        // getBoolean throws when isFirstMsg is absent. A first
                                        // message is stored as the user's own and already read.
                                        if(jsonObject.getBoolean("isFirstMsg")) {
                                            chatMsg.setRead(true);
                                            chatMsg.setIsMine(true);
                                        }
                                        else {
                                            chatMsg.setRead(false);
                                            chatMsg.setIsMine(false);

                                        }
                                        if(jsonObject.getString("sentTime") != null)
                                            chatMsg.setSchedulerDateTime(Long.valueOf(jsonObject.getString("sentTime")));

                                        if(jsonObject.getString("messageUniqueId") != null)
                                            chatMsg.setMessageUniqueId(jsonObject.getString("messageUniqueId"));
                                        else
                                            chatMsg.setMessageUniqueId(Utilities.generateClientId(16));

                                        chatMsg.setIsScheduler(false);

                                        // The message is inserted and notified only when no row
                                        // with this messageUniqueId exists; the return then skips
                                        // the generic sendNotification below.
                                        if(databaseManager.getChatMessageByMessageId(chatMsg.getMessageUniqueId()) == null) {
                                            databaseManager.insertNewChatMessage(chatMsg);

                                            MyFcmListenerService.sendNotification(bookOnSaleId, msg, typeofMsg, MyFcmListenerService.this);


                                            return;
                                        }
                                    } else if (typeofMsg.equals("SellerCancelled")) {
                                        databaseManager.deleteChatMessagesByBookId(bookOnSaleId);
                                    }
                                }
                            }

                            // Handles every other case here; a null Type is passed as an empty
                            // string, so the equals calls in sendNotification do not fail on null.
                            sendNotification(bookOnSaleId, msg, typeofMsg != null ? typeofMsg : "", MyFcmListenerService.this);


                        }

                    }

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param message FCM message body received.
     */

    public static void sendNotification(Integer bookOnSaleId, String message, String typeofMsg, Context context) {
        // A null message becomes an empty string. typeofMsg must be non-null, and bookOnSaleId
        // must be non-null because it is unboxed in the comparison below.
        message = (message != null && !message.equals("")) ? message : "";

        Intent intent = null;
        intent = new Intent(context, HomeActivity.class);


        // Every type other than ChatMessages opens the notification view. A chat message with a
        // non-negative book id opens that book's message screen instead. For example, Type
        // SellerConfirmation sets showNotificationView, setMyBuyingActivity and setMyActivity.
        if(!typeofMsg.equals("ChatMessages"))
            intent.putExtra("showNotificationView", true);


        if (bookOnSaleId > -1 && typeofMsg.equals("ChatMessages")) {
            intent.putExtra("setMsgScreen", true);
            intent.putExtra("setMsgBookId", bookOnSaleId);
        }else if(typeofMsg.equals("BuyBookInterest")) {
            intent.putExtra("setMyListedActivity", true);
        }else if(typeofMsg.equals("SellerConfirmation")) {
            intent.putExtra("setMyBuyingActivity", true);
        }

        // setMyActivity is added for every type.
        intent.putExtra("setMyActivity", true);
        intent.setAction(Long.toString(System.currentTimeMillis()));// this sets different intent each time.
        // FLAG_ONE_SHOT lets the pending intent fire only once. The unique action set above keeps
        // it from matching an earlier pending intent that has request code 0 and different extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibration pattern {0, 1000, 0, 0, 0} gives off/on durations in milliseconds: no
        // delay, then a single 1000 ms vibration. Auto-cancel removes the notification once it is
        // tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.kava_icon_small)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentText(message)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setVibrate(new long[] {0, 1000, 0, 0, 0})
                .setContentIntent(pendingIntent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(atomicInteger.incrementAndGet(), notificationBuilder.build());

        // When the screen is off, a full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on
        // and a partial lock keeps the CPU running. Both time out after 100000 ms (100 s) because
        // they are not released here.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();

        if (!isScreenOn) {
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock");
            wl.acquire(100000);
            PowerManager.WakeLock wl_cpu = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MykavaLock");
            wl_cpu.acquire(100000);
        }
        // The badge count lives on KavaApp and is only increased here. A launcher without badge
        // support makes ShortcutBadger throw, and that is logged.
        KavaApp.appBadgeCount++;
        try {
            ShortcutBadger.applyCountOrThrow(context, KavaApp.appBadgeCount);
        } catch (ShortcutBadgeException e) {
            e.printStackTrace();
        }

        // A Notification event with message notifyAlert is posted on KavaBus. Chat types carry the
        // book id; BuyBookInterest and SellerConfirmation carry setMyActivity; FinalSaleConfirmed
        // carries its own name; other types carry neither.
        Notification cm = new Notification();
        cm.setMessage("notifyAlert");


        if(typeofMsg.equals("ChatMessages"))
            cm.setBookOnSaleId(bookOnSaleId);
        else if(typeofMsg.equals("BuyBookInterest"))
                cm.setExtra("setMyActivity");
        else if(typeofMsg.equals("SellerConfirmation"))
            cm.setExtra("setMyActivity");
        else if(typeofMsg.equals("FinalSaleConfirmed"))
            cm.setExtra("FinalSaleConfirmed");

        KavaBus.getInstance().post(cm);
    }

    /**
     * The messageUniqueId is checked against the database twice before insertMessage. A
     * notification is shown only when toClientKey matches the top user's clientUniqueId and
     * isFirstMsg is false. A missing messageUniqueId throws, and the outer catch logs it.
     */
    public void sendChatMessageNotification(JSONObject message){
        try {

            Users user = null;

            databaseManager = new DatabaseManager(this);

            if (databaseManager != null ) {
                user = databaseManager.getTopUser();
            }

            if(databaseManager.getChatMessageByMessageId(message.getString("messageUniqueId")) == null) {

                try {
                    System.out.println("****** " + message);
                    if (databaseManager != null) {

                        if (databaseManager.getChatMessageByMessageId(message.getString("messageUniqueId")) == null) {
                            insertMessage(message, databaseManager);

                            if (message.getString("toClientKey").equals(user.getClientUniqueId())) {
                                if (!message.getBoolean("isFirstMsg")) {

                                    // Without alertMessage, the text is built as fromUser
                                    // (bookOnSaleId) : message; for example, Ann, 42 and Hi give
                                    // "Ann (42) : Hi". A missing Type defaults to ChatMessages, so
                                    // a tap opens that book's message screen.
                                    String alertMsg = "";
                                    if (message.has("alertMessage"))
                                        alertMsg = message.getString("alertMessage");
                                    else
                                        alertMsg = message.getString("fromUser") + " (" + message.getInt("bookOnSaleId") + ")" + " : " + message.getString("message");

                                    String msgType = "";

                                    if(message.has("Type"))
                                        msgType = message.getString("Type");
                                    else
                                        msgType = "ChatMessages";

                                    sendNotification(message.getInt("bookOnSaleId"), alertMsg, msgType, KavaApp.context);
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a ChatMessage from the payload. message, both key pairs, sentTime, bookOnSaleId and
     * messageUniqueId are required; if any is missing, the method throws, the error is logged and
     * nothing is stored.
     */
    private void insertMessage(JSONObject emMessage, DatabaseManager databaseManager) {
        try {
            SharedPreferences sharedPreferences = KavaApp.context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            ProfileRequest profileRequest = Utilities.getUserKeys(KavaApp.context);

            ChatMessage chatMsg = new ChatMessage();
            chatMsg.setMessage (emMessage.getString("message"));
            chatMsg.setFromClientKey(emMessage.getString("fromClientKey"));
            chatMsg.setFromServerKey(emMessage.getString("fromServerKey"));
            chatMsg.setToClientKey(emMessage.getString("toClientKey"));
            chatMsg.setToServerKey(emMessage.getString("toServerKey"));
            chatMsg.setSentTime(emMessage.getLong("sentTime"));
            chatMsg.setBookOnSaleId(Integer.valueOf(emMessage.getString("bookOnSaleId")));

            if(emMessage.has("schedulerDateTime"))
                chatMsg.setSchedulerDateTime(emMessage.getLong("schedulerDateTime"));

            // A scheduled message must also carry latitude and longitude as numeric strings.
            if(emMessage.optBoolean("isScheduler")) {
                chatMsg.setLatitude(Double.parseDouble(emMessage.getString("latitude")));
                chatMsg.setLongitude(Double.parseDouble(emMessage.getString("longitude")));
            }

            String msgId = emMessage.getString("messageUniqueId");
            chatMsg.setMessageUniqueId(msgId);

            boolean isFirstMsgForBookOFSale = false;

            if(emMessage.has("isFirstMsg"))
                isFirstMsgForBookOFSale = emMessage.getBoolean("isFirstMsg");

            if(emMessage.has("isScheduler"))
                chatMsg.setIsScheduler(emMessage.getBoolean("isScheduler"));

            // A first message for a book is stored only when this user sent it, matched on both
            // client and server keys, and it is then marked as mine and read. A first message from
            // anyone else is not stored.
            if(isFirstMsgForBookOFSale){
                if(chatMsg.getFromClientKey().equals(profileRequest.getClientUniqueId()) && chatMsg.getFromServerKey().equals(profileRequest.getServerUniqueId())) {
                    chatMsg.setIsMine(true);
                    chatMsg.setRead(true);
                    databaseManager.insertNewChatMessage(chatMsg);
                    KavaBus.getInstance().post(chatMsg);
                }
            }else{
                chatMsg.setIsMine(false);
                chatMsg.setRead(false);
                // Looked up before the insert, so a calendar event is added only for a scheduled
                // message that is not already stored.
                ChatMessage chatMessage = databaseManager.getChatMessageByMessageId(chatMsg.getMessageUniqueId());

                // A scheduled message adds a calendar event when the isCalendarEventsOn preference
                // is true. A message not flagged as scheduled gets isScheduler false, so the
                // unboxing check below never sees null.
                if(chatMsg.getIsScheduler() != null && chatMsg.getIsScheduler()) {
                    Boolean addEventOnGoogleCalendar = sharedPreferences.getBoolean("isCalendarEventsOn",false);
                    if(addEventOnGoogleCalendar && chatMessage == null)
                        Utilities.insertEvent(chatMsg.getSchedulerDateTime(), KavaApp.context);
                    }else
                    chatMsg.setIsScheduler(false);

                if (chatMsg.getIsScheduler()) {
                    Boolean addEventOnGoogleCalendar = sharedPreferences.getBoolean("isCalendarEventsOn", false);

                    databaseManager.insertNewChatMessage(chatMsg);
                } else
                    databaseManager.insertNewChatMessage(chatMsg);

                System.out.println("****= ))" + chatMsg.getMessageUniqueId());
                // Posting on KavaBus passes the message to subscribers. The badge is re-applied
                // with the current count, which this method leaves unchanged.
                KavaBus.getInstance().post(chatMsg);
                try {

                    ShortcutBadger.applyCountOrThrow(KavaApp.context, KavaApp.appBadgeCount);

                } catch (ShortcutBadgeException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
