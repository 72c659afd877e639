/*
 * Declares the local storage operations the app uses for three kinds of records: users, chat
 * messages grouped by an Integer book id, and notifications. It also declares utilities to close
 * connections and drop the database. Callers work only with the dao types Users, ChatMessage and
 * Notification, and the implementing class decides how they are stored.
 */
package com.zalrodor.kava.db;

import com.zalrodor.kava.dao.ChatMessage;
import com.zalrodor.kava.dao.Notification;
import com.zalrodor.kava.dao.Users;

import java.util.ArrayList;

public interface IDatabaseManager {

    //user info
    void deleteUsers();
    void deleteUserByEmail(String email);

    Users insertNewUser(Users user);

    Users getUserByFBToken(String fbToken);

    void updateUser(Users user);

    Users insertUser(Users user);

    Users getUserByEmail(String email);

    ArrayList<Users> listUsers();

    /**
     * AddBankAccountFragment calls this to prefill the payout form's name and email, and it
     * handles a null result.
     */
    Users getTopUser();


    // Message and chat related
    ArrayList<ChatMessage> getChatMessagesByBookId(Integer bookId);

    ArrayList<ChatMessage> getChatMessagesBySeenStatus(boolean seen);

    Integer getChatMessagesCount();

    Integer getChatMessagesCountByBookId(Integer bookId);

    Boolean isChatMessagesExistByBookId(Integer bookId);

    void deleteAllChatMessages();

    void deleteChatMessagesByBookId(Integer bookId);

    ChatMessage getLatestSchedulerChatMessageByBookId(Integer bookId);

    ChatMessage insertNewChatMessage(ChatMessage chatMessage);

    /**
     * Batch inserts take and return an ArrayList of the same element type, in the same way that
     * the single insert methods return a record.
     */
    ArrayList<ChatMessage> insertAllChatMessages(ArrayList<ChatMessage> chatMessages);

    void updateChatMessage(ChatMessage chatMessage);

    void updateReadChatMessagesByBookId(Integer bookId);

    ChatMessage getChatMessageByMessageId(String messageId);

    ArrayList<ChatMessage> getOrderedChatMessagesByBookId(Integer bookId);

    //notification
    void deleteAllNotification();
    void deleteNotification(Notification notification);
    /**
     * Notifications are looked up by two kinds of identifier: a Long id here and in
     * getNotificationsById, and an Integer id in getNotificationsByNotificationId.
     */
    void deleteNotificationById(Long id);
    Notification insertNewNotification(Notification notification);
    void updateNotification(Notification notification);
    Notification getNotificationsById(Long id);
    Notification getNotificationsByNotificationId(Integer id);
    ArrayList<Notification> getNotificationsByBookId(Integer id);
    ArrayList<Notification> getNotificationsBySeenStatus(boolean seen);
    Integer getNotificationsCount();
    void updateAllNotification();
    void deleteAllSeenNotification();
    ArrayList<Notification> getNotificationsByType(String typeString);
    ArrayList<Notification> insertAllNotifications(ArrayList<Notification> notifications);
    ArrayList<Notification> listNotifications();

    //Utils
    void closeDbConnections();
    void dropDatabase();




}
