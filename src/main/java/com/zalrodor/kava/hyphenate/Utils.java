/*
 * Static helpers for the book-trade chat over Firebase. An outgoing message becomes a
 * "name(bookId): text" preview plus a JSON payload in getExtraObject. sendMessageByFirebase then
 * looks for a private thread named after the book id, sending through that thread's NM.thread()
 * handler when one exists and through FirebaseUtils otherwise. Other helpers record and read a
 * book-to-thread mapping in Firebase, stamp "updated" times, list the current user's threads, and
 * turn incoming ChatMsgObject values into local ChatMessage rows. The class keeps no state of its
 * own and relies on NM's current user and the Firebase references.
 */
package com.zalrodor.kava.hyphenate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import co.chatsdk.core.dao.DaoCore;
import co.chatsdk.core.dao.Thread;
import co.chatsdk.core.dao.UserThreadLink;
import co.chatsdk.core.dao.UserThreadLinkDao;
import co.chatsdk.core.interfaces.ThreadType;
import co.chatsdk.core.session.NM;
import co.chatsdk.core.types.MessageSendProgress;
import co.chatsdk.core.utils.StringChecker;
import co.chatsdk.firebase.FirebaseEventListener;
import co.chatsdk.firebase.FirebasePaths;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.zalrodor.kava.dao.ChatMessage;
import com.zalrodor.kava.dao.Users;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.json.models.BookInfoModel;
import com.zalrodor.kava.json.models.ChatMsgObject;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.utils.FirebaseUtils;
import com.zalrodor.kava.utils.Utilities;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds only static methods; there are no fields.
 */
public class Utils {

    /**
     * Builds the preview text and the payload, sends both, and returns the payload so the caller
     * can keep it. For example, with status "Sold", seller first name Sam, book id 42 and msg
     * "Hi", the preview is "Sam(42): Hi".
     */
    public static JSONObject sendMessage(String msg, String receiver,
                                         boolean isFirstMessage, ChatMessage chatMessageKava,
                                         String senderId, String receiverId,
                                         BookOnSaleFull bookOnSaleFull, Context context) {
        DatabaseManager dbManager = new DatabaseManager(context);
        // getTopUser may return null, in which case the payload's fromUser is the empty string.
        Users me = dbManager.getTopUser();
        String singleMsg;
        // A null status throws NullPointerException here, since equals is called on it.
        if (bookOnSaleFull.getBookUserStatus().equals("Sold")) {
            singleMsg = bookOnSaleFull.getSellerFirstName() + "(" + bookOnSaleFull.getBookId() + "): " + msg;
        } else {
            singleMsg = bookOnSaleFull.getBuyerFirstName() + "(" + bookOnSaleFull.getBookId() + "): " + msg;
        }

        JSONObject messageObject = getExtraObject(bookOnSaleFull, msg, isFirstMessage,
                chatMessageKava, me != null ? me.getFirstName() : "");

        // Firebase Send
        String bookId = "" + bookOnSaleFull.getBookId();
        // The payload goes as its JSON text, and the fourth argument is the receiving user's id
        // from the book record.
        sendMessageByFirebase(singleMsg, messageObject.toString(), bookId, bookOnSaleFull.getToUserQuickBloxId());

        return messageObject;
    }

    /**
     * Strips "*", "-", "@", "&", spaces and dots, then lowercases. For example, "Jo.Anne-B@x"
     * becomes "joannebx". A null name throws NullPointerException on the first replace.
     */
    public static String validateUsername(String userName) {
        String validUserName = userName;
        validUserName = validUserName.replace("*", "");
        validUserName = validUserName.replace("-", "");
        validUserName = validUserName.replace("@", "");
        validUserName = validUserName.replace("&", "");
        validUserName = validUserName.replace(" ", "");
        validUserName = validUserName.toLowerCase();
        validUserName = validUserName.replace(".", "");

        return validUserName;
    }

    /**
     * Assembles the chat payload. The first JSONException ends the filling, so the caller gets a
     * partly filled object rather than an error. Each call draws a new messageUniqueId, so two
     * calls for one message give two ids.
     */
    public static JSONObject getExtraObject(BookOnSaleFull bookOnSaleFull, String originMsg,
                                            boolean isFirstMsg, ChatMessage chatMessageKava,
                                            String fromUserName) {
        JSONObject extJson = new JSONObject();
        try {
            String name;
            if (bookOnSaleFull.getBookUserStatus().equals("Sold")) {
                name = bookOnSaleFull.getSellerFirstName();
            } else {
                name = bookOnSaleFull.getBuyerFirstName();
            }
            // Same "name(bookId): text" form as the preview in sendMessage, used for both the push
            // title and the alert text.
            String msg = name + "(" + bookOnSaleFull.getBookId() + "): " + originMsg;
            extJson.put("em_push_title", msg);
            extJson.put("Type", "ChatMessages");
            extJson.put("bookOnSaleId", String.valueOf(bookOnSaleFull.getBookId()));
            extJson.put("alertMessage", msg);
            extJson.put("messageUniqueId", getUUID());
            extJson.put("fromClientKey", chatMessageKava.getFromClientKey());
            extJson.put("fromServerKey", chatMessageKava.getFromServerKey());
            extJson.put("toClientKey", chatMessageKava.getToClientKey());
            extJson.put("toServerKey", chatMessageKava.getToServerKey());
            extJson.put("message", originMsg);
            extJson.put("isScheduler", chatMessageKava.getIsScheduler());
            // Location keys are written only for meetup messages.
            if (chatMessageKava.getIsScheduler()) {
                extJson.put("latitude", chatMessageKava.getLatitude());
                extJson.put("longitude", chatMessageKava.getLongitude());
            }
            extJson.put("sentTime", Utilities.getCurrentTime());
            // The meetup's time in epoch milliseconds; left out when the message has none.
            extJson.put("schedulerDateTime", chatMessageKava.getSchedulerDateTime());
            extJson.put("isFirstMsg", isFirstMsg);
            extJson.put("read", false);
            extJson.put("fromUser", fromUserName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extJson;
    }

    /**
     * Carries the same header fields as getExtraObject, but omits the meetup, location, time,
     * first-message and read fields.
     */
    private static JSONObject getPushJson(BookOnSaleFull bookOnSaleFull, String originMsg, boolean isFirstMsg,
                                           ChatMessage chatMessageKava, String fromUserName) {
        JSONObject extJson = new JSONObject();
        try {
            String name;
            if (bookOnSaleFull.getBookUserStatus().equals("Sold")) {
                name = bookOnSaleFull.getSellerFirstName();
            } else {
                name = bookOnSaleFull.getBuyerFirstName();
            }
            String msg = name + "(" + bookOnSaleFull.getBookId() + "): " + originMsg;

            extJson.put("em_push_title", msg);
            extJson.put("Type", "ChatMessages");
            extJson.put("bookOnSaleId", String.valueOf(bookOnSaleFull.getBookId()));
            extJson.put("alertMessage", msg);
            extJson.put("messageUniqueId", getUUID());
            extJson.put("fromClientKey", chatMessageKava.getFromClientKey());
            extJson.put("fromServerKey", chatMessageKava.getFromServerKey());
            extJson.put("toClientKey", chatMessageKava.getToClientKey());
            extJson.put("toServerKey", chatMessageKava.getToServerKey());
            extJson.put("message", originMsg);
            extJson.put("fromUser", fromUserName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extJson;
    }

    /**
     * Nothing is written until the Completable is subscribed, and each subscription writes again.
     * It stores the server's timestamp at path/entityID/updated/key.
     */
    public static Completable pushUpdated(final String path, final String entityID, final String key) {
        return Completable.create(new CompletableOnSubscribe() {

            @Override
            public void subscribe(final CompletableEmitter e) throws Exception {
                Timber.v(path + "/" + entityID + "/" + key);

                // If any part of the path is null or empty, it completes at once without writing,
                // so callers cannot tell a skipped write from a done one.
                if (StringChecker.isNullOrEmpty(path) || StringChecker.isNullOrEmpty(entityID) || StringChecker.isNullOrEmpty(key)) {
                    e.onComplete();
                } else {
                    DatabaseReference ref = FirebasePaths.firebaseRef().child(path).child(entityID).child("updated").child(key);
                    ref.setValue(ServerValue.TIMESTAMP, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError == null) {
                                e.onComplete();
                            } else {
                                // A failed write reaches subscribers as onError with the database
                                // error turned into an exception.
                                e.onError(databaseError.toException());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A null bookId sends nothing. When no private thread carries the book id as its name,
     * FirebaseUtils handles the send; otherwise the message goes through the existing thread.
     */
    public static void sendMessageByFirebase(final String singleMsg, final String messageObject, final String bookId, final String senderId) {
        if(bookId!=null) {

            Thread threadByBookOnSaleId = getThreadByBookOnSaleId(bookId);
            if (threadByBookOnSaleId == null) {
                FirebaseUtils.sendFirebaseThreadMessage(bookId, singleMsg, messageObject,senderId);
            } else {
                handleMessageSend(NM.thread().sendMessageWithText(singleMsg, messageObject, threadByBookOnSaleId));
            }
        }
    }

    /**
     * Linear scan that returns the first private thread whose name equals the id, or null. A
     * thread with a null name throws NullPointerException.
     */
    public static Thread getThreadByBookOnSaleId(String bookOnSaleId) {
        Thread thread = null;
        List<Thread> threads = NM.thread().getThreads(ThreadType.Private);
        for (Thread item : threads) {
            if (item.getName().equals(bookOnSaleId)) {
                thread = item;
                break;
            }
        }
        return thread;
    }

    /**
     * The result depends only on the private threads: the first whose entity ID equals entityId,
     * or null when none does.
     */
    public static Thread getThreadByType(String entityId) {
        Thread thread = null;
        List<Thread> threads = NM.thread().getThreads(ThreadType.Private);
        List<Thread> allThreads = allThreads();
        // NM.currentUser() returning null would throw NullPointerException here.
        List<UserThreadLink> userthreadIds = DaoCore.fetchEntitiesWithProperty(UserThreadLink.class, UserThreadLinkDao.Properties.UserId, NM.currentUser().getId());
        List<Thread> threadsPublic = NM.thread().getThreads(ThreadType.Public);
        for (Thread item : threads) {
            if (item.getEntityID().equals(entityId)) {
                thread = item;
                break;
            }
        }
        return thread;
    }

    /**
     * Subscribes on the caller's behalf and returns at once. Progress, errors and completion are
     * only logged on the main thread, and nothing is reported back. The Disposable is not kept, so
     * the send cannot be cancelled from here.
     */
    public static void handleMessageSend(final Observable<MessageSendProgress> progress) {
        progress.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MessageSendProgress>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                Log.d("onSubscribe", "onSubscribe");
            }

            @Override
            public void onNext(@NonNull MessageSendProgress messageSendProgress) {
                Timber.v("Message Status: " + messageSendProgress.getStatus());
                Log.d("onNext", "onNext");
            }

            @Override
            public void onError(@NonNull Throwable e) {
                e.printStackTrace();
                Log.d("onError", "onError");
            }

            @Override
            public void onComplete() {
                Log.d("onComplete", "onComplete");
            }
        });
    }

    /**
     * Overwrites the book-map entry for this book id with its thread entity id; getThreadEntityId
     * reads the same node.
     */
    public static void insertThreadInfo(int bookOnSaleId, String threadEntityId) {
        try {
            final DatabaseReference databaseReference = FirebasePaths.getBookMapRef();
            BookInfoModel book = new BookInfoModel();
            book.setBookId(bookOnSaleId);
            book.setThreadEntityId(threadEntityId);
            // Only exceptions thrown while starting the write are caught; a later write failure is
            // not reported.
            databaseReference.child("" + bookOnSaleId).setValue(book);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The lookup reads the node once. The id is returned when the database hands the node over
     * before this method returns, as the in-process one does; otherwise the result is null.
     */
    public static String getThreadEntityId(int bookOnSaleId) {
        // A one-element array lets the listener set a value that the method returns, since
        // captured locals must be effectively final.
        final String[] threadEntityId = {null};
        DatabaseReference databaseReference = FirebasePaths.getBookMapRef();
        Query bookQuery = databaseReference.child("" + bookOnSaleId);
        bookQuery.addListenerForSingleValueEvent(new FirebaseEventListener().onValue(new FirebaseEventListener.Value() {
            @Override
            public void trigger(DataSnapshot dataSnapshot, boolean hasValue) {
                // Only a node that comes back as a map is inspected; any other shape leaves the
                // result null.
                if (hasValue) {
                    Object value = dataSnapshot.getValue();
                    if (value instanceof HashMap) {
                        // Child values under the book node may be of any type, for example a
                        // numeric bookId.
                        Set<Map.Entry<String, Object>> entires = ((HashMap) value).entrySet();
                        ((HashMap) value).entrySet();
                        for (Map.Entry<String, Object> ent : entires) {
                            String name = null;
                            // The cast assumes the stored threadEntityId is a string; any other
                            // type throws ClassCastException inside the listener.
                            if (ent.getKey().equals("threadEntityId")) {
                                name = (String) ent.getValue();
                                threadEntityId[0] = name;
                            }
                            // Every child entry is logged, not only the one that is matched.
                            Log.e("mes", ent.getKey() + " ==> " + ent.getValue());
                        }
                    }
                }
            }
        }));
        return threadEntityId[0];
    }

    /**
     * Returns a new random UUID string on each call, such as a 36-character hyphenated form.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Collects the thread of each UserThreadLink row stored for the current user, one entry per
     * link, in fetch order.
     */
    public static List<Thread> allThreads() {

        List<UserThreadLink> userThreadLinks = DaoCore.fetchEntitiesWithProperty(UserThreadLink.class, UserThreadLinkDao.Properties.UserId, NM.currentUser().getId());

        ArrayList<Thread> threads = new ArrayList<>();

        for(UserThreadLink u : userThreadLinks) {
            threads.add(u.getThread());
        }

        return threads;
    }

    /**
     * Writes one message record under the messages node of a new random thread id, with the server
     * timestamp as priority, and returns the same map. The returned "date" holds the server
     * timestamp placeholder, not the resolved time.
     */
    public static Map<String, Object> convertToserialize(String message, String messageObject,String entityId) {
        DatabaseReference ref = FirebasePaths.threadMessagesRef(UUID.randomUUID().toString());

        Map<String, Object> values = new HashMap<String, Object>();
        values.put("payload", message);
        // The JSON field wraps the text, for example "Hi" as {"text":"Hi"}.
        values.put("JSON", getRawJSONPayload(message));
        values.put("date", ServerValue.TIMESTAMP);
        values.put("type", 0);
        values.put("messageObject",messageObject);
        values.put("user-firebase-id","dfdsf");
        values.put("read", "");

         // The completion listener is empty, so a failed write is not reported.
         ref.setValue(values, ServerValue.TIMESTAMP, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {

            }
        });
        return values;
    }

    /**
     * Wraps the text as {"text": message}. On failure it returns the empty string. A null message
     * yields "{}", since org.json drops keys put with null.
     */
    public static String getRawJSONPayload(String message) {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("text", message);
            json = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }

    /**
     * Copies an incoming message object into a local ChatMessage.
     */
    public static ChatMessage getChatMsgObj(ChatMsgObject chatMsgObject) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMessage(chatMsgObject.getMessage());
        chatMessage.setFromClientKey(chatMsgObject.getFromClientKey());
        chatMessage.setFromServerKey(chatMsgObject.getFromServerKey());
        chatMessage.setToClientKey(chatMsgObject.getToClientKey());
        chatMessage.setToServerKey(chatMsgObject.getToServerKey());
        // sentTime and bookOnSaleId arrive as strings; a non-numeric value throws
        // NumberFormatException, and a null bookOnSaleId does too.
        chatMessage.setSentTime(Long.valueOf(chatMsgObject.getSentTime()));
        chatMessage.setBookOnSaleId(Integer.valueOf(chatMsgObject.getBookOnSaleId()));
        final boolean isFirstMsg = chatMsgObject.isFirstMsg();
        // A first message is stored as read and as the user's own; every other message is stored
        // as unread and not the user's.
        if (isFirstMsg) {
            chatMessage.setRead(true);
            chatMessage.setIsMine(true);
        } else {
            chatMessage.setRead(false);
            chatMessage.setIsMine(false);
        }

        if (chatMsgObject.getSentTime() != null) {
            chatMessage.setSchedulerDateTime(Long.valueOf(chatMsgObject.getSentTime()));
        }
        // Keeps the sender's unique id when present, so the same message can be matched across
        // devices; otherwise a new client id is generated.
        if (chatMsgObject.getMessageUniqueId() != null) {
            chatMessage.setMessageUniqueId(chatMsgObject.getMessageUniqueId());
        } else {
            chatMessage.setMessageUniqueId(Utilities.generateClientId(16));
        }
        // Incoming messages built here are never marked as meetup messages.
        chatMessage.setIsScheduler(false);

        return chatMessage;
    }
}
