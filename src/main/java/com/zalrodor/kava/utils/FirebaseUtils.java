package com.zalrodor.kava.utils;

import com.zalrodor.kava.hyphenate.Utils;

import co.chatsdk.core.dao.Thread;
import co.chatsdk.core.session.NM;
import co.chatsdk.core.session.StorageManager;
import io.reactivex.functions.Consumer;

/**
 * Chat sending for a listing that has no local thread yet.
 */
public class FirebaseUtils {

    /**
     * Creates the listing's private thread, named after bookId, between the current user and the
     * chat user otherUserChatId, then sends the message into it. Utils.sendMessageByFirebase comes
     * here only when no local thread has that name. A failure is only printed.
     */
    public static void sendFirebaseThreadMessage(String bookId, final String text, final String messageJson, String otherUserChatId) {
        NM.thread().createThread(bookId, StorageManager.shared().fetchUserWithEntityID(otherUserChatId), NM.currentUser())
                .subscribe(new Consumer<Thread>() {
                    @Override
                    public void accept(Thread thread) throws Exception {
                        Utils.handleMessageSend(NM.thread().sendMessageWithText(text, messageJson, thread));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }
}
