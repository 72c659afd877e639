/*
 * Maps three entity classes onto SQLite by reflection. createTables turns each class's instance
 * fields into columns, save copies field values into ContentValues, and select builds new
 * instances from cursor rows. The public methods are thin wrappers that pick a where clause, an
 * ordering and arguments for query, first, count, delete or save. Booleans are stored as 1 and 0,
 * which is why flag filters compare against 1 or 0. Batch methods run their saves inside one
 * transaction on the shared writable database.
 */
package com.zalrodor.kava.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalrodor.kava.dao.ChatMessage;
import com.zalrodor.kava.dao.Notification;
import com.zalrodor.kava.dao.Users;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * SQLite storage for the user, chat messages and notifications. Each entity class has a table of
 * its own name whose columns are the entity's fields (id is the row id). One SQLiteOpenHelper is
 * shared by every instance, so the UI, the push service and the Retrofit pool threads use one
 * connection pool; steps that read and then write run in a transaction.
 */
public class DatabaseManager implements IDatabaseManager {

    /**
     * The order of this array sets the order in which createTables builds tables and dropDatabase
     * drops and rebuilds them. An entity must be listed here to get a table.
     */
    private static final Class<?>[] ENTITIES = {Users.class, ChatMessage.class, Notification.class};
    private static SQLiteOpenHelper helper;

    public DatabaseManager(Context context) {
        // The lock ensures two threads creating managers at the same time still build only one
        // helper. The application context means the shared helper holds no activity.
        synchronized (DatabaseManager.class) {
            if (helper == null) {
                helper = new SQLiteOpenHelper(context.getApplicationContext(), "kava.db", null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        createTables(db);
                    }

                    // The version stays 1 and this does nothing, so tables are built only when the
                    // file is first created. A field added to an entity gets its column only after
                    // dropDatabase rebuilds the tables or the file is new.
                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
        }
    }

    //user info
    @Override
    public void deleteUsers() {
        delete(Users.class, null);
    }

    @Override
    public void deleteUserByEmail(String email) {
        delete(Users.class, "email = ?", email);
    }

    @Override
    public Users insertNewUser(Users user) {
        return save(user, true);
    }

    @Override
    public Users getUserByFBToken(String fbToken) {
        return first(Users.class, "faceBookToken = ?", "id", fbToken);
    }

    @Override
    public void updateUser(Users user) {
        save(user, false);
    }

    @Override
    public Users insertUser(Users user) {
        return save(user, true);
    }

    @Override
    public Users getUserByEmail(String email) {
        return first(Users.class, "email = ?", "id", email);
    }

    @Override
    public ArrayList<Users> listUsers() {
        return query(Users.class, null, "id");
    }

    /**
     * The most recently stored user, or null when none is stored.
     */
    @Override
    public Users getTopUser() {
        // Ordering by id DESC with a limit of 1 picks the row with the highest id.
        return first(Users.class, null, "id DESC");
    }

    // Message and chat related
    @Override
    public ArrayList<ChatMessage> getChatMessagesByBookId(Integer bookId) {
        return query(ChatMessage.class, "bookOnSaleId = ?", "id", String.valueOf(bookId));
    }

    @Override
    public ArrayList<ChatMessage> getChatMessagesBySeenStatus(boolean seen) {
        return query(ChatMessage.class, "read = ?", "id", seen ? "1" : "0");
    }

    /**
     * Unread messages of all listings.
     */
    @Override
    public Integer getChatMessagesCount() {
        return count(ChatMessage.class, "read = 0");
    }

    /**
     * Unread messages of one listing (the row badge).
     */
    @Override
    public Integer getChatMessagesCountByBookId(Integer bookId) {
        return count(ChatMessage.class, "read = 0 AND bookOnSaleId = ?", String.valueOf(bookId));
    }

    @Override
    public Boolean isChatMessagesExistByBookId(Integer bookId) {
        return count(ChatMessage.class, "bookOnSaleId = ?", String.valueOf(bookId)) > 0;
    }

    @Override
    public void deleteAllChatMessages() {
        delete(ChatMessage.class, null);
    }

    @Override
    public void deleteChatMessagesByBookId(Integer bookId) {
        delete(ChatMessage.class, "bookOnSaleId = ?", String.valueOf(bookId));
    }

    @Override
    public ChatMessage getLatestSchedulerChatMessageByBookId(Integer bookId) {
        // When two scheduler messages have the same sentTime, the higher row id wins.
        return first(ChatMessage.class, "isScheduler = 1 AND bookOnSaleId = ?", "sentTime DESC, id DESC", String.valueOf(bookId));
    }

    @Override
    public ChatMessage insertNewChatMessage(ChatMessage chatMessage) {
        return save(chatMessage, true);
    }

    @Override
    public ArrayList<ChatMessage> insertAllChatMessages(ArrayList<ChatMessage> chatMessages) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // save fetches the same writable database, so every insert joins this transaction. If one
        // save throws, endTransaction runs without the success mark and none of the messages are
        // kept.
        db.beginTransaction();
        try {
            for (ChatMessage chatMessage : chatMessages) {
                save(chatMessage, true);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return chatMessages;
    }

    @Override
    public void updateChatMessage(ChatMessage chatMessage) {
        save(chatMessage, false);
    }

    @Override
    public void updateReadChatMessagesByBookId(Integer bookId) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // Marks every message of the listing as read, whatever its current state, so
        // getChatMessagesCountByBookId gives 0 for that book afterwards.
        helper.getWritableDatabase().update(table(ChatMessage.class), values, "bookOnSaleId = ?", new String[]{String.valueOf(bookId)});
    }

    /**
     * The stored message with this unique id, or null; callers use it to skip messages they
     * already have.
     */
    @Override
    public ChatMessage getChatMessageByMessageId(String messageId) {
        // A null messageId becomes the text "null", which matches only a stored id with that exact
        // text.
        return first(ChatMessage.class, "messageUniqueId = ?", "id", String.valueOf(messageId));
    }

    /**
     * Oldest first.
     */
    @Override
    public ArrayList<ChatMessage> getOrderedChatMessagesByBookId(Integer bookId) {
        return query(ChatMessage.class, "bookOnSaleId = ?", "sentTime, id", String.valueOf(bookId));
    }

    //notification
    @Override
    public void deleteAllNotification() {
        delete(Notification.class, null);
    }

    @Override
    public void deleteNotification(Notification notification) {
        // A notification that was never saved has a null id, which becomes the text "null" and
        // matches no row.
        delete(Notification.class, "id = ?", String.valueOf(get(notification, "id")));
    }

    @Override
    public void deleteNotificationById(Long id) {
        delete(Notification.class, "id = ?", String.valueOf(id));
    }

    @Override
    public Notification insertNewNotification(Notification notification) {
        return save(notification, true);
    }

    @Override
    public void updateNotification(Notification notification) {
        save(notification, false);
    }

    @Override
    public Notification getNotificationsById(Long id) {
        return first(Notification.class, "id = ?", "id", String.valueOf(id));
    }

    @Override
    public Notification getNotificationsByNotificationId(Integer id) {
        return first(Notification.class, "notificationId = ?", "id", String.valueOf(id));
    }

    @Override
    public ArrayList<Notification> getNotificationsByBookId(Integer id) {
        return query(Notification.class, "bookOnSaleId = ?", "id", String.valueOf(id));
    }

    @Override
    public ArrayList<Notification> getNotificationsBySeenStatus(boolean seen) {
        return query(Notification.class, "seen = ?", "id", seen ? "1" : "0");
    }

    /**
     * Unseen notifications (the badge).
     */
    @Override
    public Integer getNotificationsCount() {
        return count(Notification.class, "seen = 0");
    }

    /**
     * Marks every notification seen.
     */
    @Override
    public void updateAllNotification() {
        ContentValues values = new ContentValues();
        values.put("seen", 1);
        helper.getWritableDatabase().update(table(Notification.class), values, null, null);
    }

    @Override
    public void deleteAllSeenNotification() {
        delete(Notification.class, "seen = 1");
    }

    @Override
    public ArrayList<Notification> getNotificationsByType(String typeString) {
        return query(Notification.class, "notificationType = ?", "id", String.valueOf(typeString));
    }

    /**
     * A notification whose notificationId is stored already replaces that row; others are added.
     */
    @Override
    public ArrayList<Notification> insertAllNotifications(ArrayList<Notification> notifications) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Notification notification : notifications) {
                // Example: if incoming notificationId 42 is stored at row 7, the id is set to 7
                // and save overwrites row 7. If notificationId is null or not yet stored, the id
                // is cleared and save inserts a new row and sets its id.
                Notification stored = notification.getNotificationId() == null ? null
                        : getNotificationsByNotificationId(notification.getNotificationId());
                set(notification, "id", stored == null ? null : get(stored, "id"));
                // Because insert is false, the id chosen above decides between updating the
                // existing row and inserting a new one.
                save(notification, false);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return notifications;
    }

    @Override
    public ArrayList<Notification> listNotifications() {
        return query(Notification.class, null, "id");
    }

    //Utils
    @Override
    public void closeDbConnections() {
        helper.close();
    }

    @Override
    public void dropDatabase() {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Class<?> type : ENTITIES) {
            // This drops all stored rows of all three entities before rebuilding empty tables.
            db.execSQL("DROP TABLE IF EXISTS " + table(type));
        }
        createTables(db);
    }

    private static void createTables(SQLiteDatabase db) {
        for (Class<?> type : ENTITIES) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + table(type) + " (id INTEGER PRIMARY KEY");
            for (Field field : fields(type)) {
                if (!field.getName().equals("id")) {
                    // Column types follow the field type: String becomes TEXT, Double becomes
                    // REAL, and anything else, including Boolean, Long and Integer, becomes
                    // INTEGER.
                    sql.append(", ").append(field.getName()).append(" ")
                            .append(field.getType() == String.class ? "TEXT" : field.getType() == Double.class ? "REAL" : "INTEGER");
                }
            }
            db.execSQL(sql.append(")").toString());
        }
    }

    private static String table(Class<?> type) {
        return type.getSimpleName();
    }

    private static ArrayList<Field> fields(Class<?> type) {
        ArrayList<Field> fields = new ArrayList<>();
        // Fields are collected up the superclass chain, so an entity's columns include inherited
        // fields. The id column comes from the field named id, wherever it is declared.
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Object get(Object entity, String name) {
        try {
            // getDeclaredField does not search superclasses, so the entity's own class must
            // declare id; otherwise an IllegalStateException is thrown.
            Field field = entity.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(entity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object entity, String name, Object value) {
        try {
            Field field = entity.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(entity, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores an entity and sets its id. An insert replaces a row with the same id; an update
     * writes over the row with the entity's id (one without an id is inserted).
     */
    private static <T> T save(T entity, boolean insert) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(entity.getClass())) {
                Object value = field.get(entity);
                String column = field.getName();
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    // Booleans are written as 1 or 0, and select turns any non-zero value back
                    // into true.
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else if (value instanceof Double) {
                    values.put(column, (Double) value);
                } else {
                    // Any other type is written as its toString text.
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        Object id = get(entity, "id");
        if (insert || id == null) {
            set(entity, "id", db.insertWithOnConflict(table(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE));
        } else {
            // An id with no matching row changes nothing, and the entity keeps its id.
            db.update(table(entity.getClass()), values, "id = ?", new String[]{id.toString()});
        }
        return entity;
    }

    private static <T> ArrayList<T> query(Class<T> type, String where, String orderBy, String... args) {
        return select(type, where, orderBy, null, args);
    }

    private static <T> ArrayList<T> select(Class<T> type, String where, String orderBy, String limit, String[] args) {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(table(type), null, where, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                // newInstance requires a no-argument constructor; the entity classes here declare
                // public ones.
                T entity = type.newInstance();
                for (Field field : fields(type)) {
                    // Every field must have a column of the same name, or getColumnIndexOrThrow
                    // throws.
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    Class<?> kind = field.getType();
                    if (cursor.isNull(index)) {
                        // For a NULL column the field keeps its initial value, so Notification's
                        // seen and isActioned read back as false.
                        continue;
                    }
                    field.set(entity, kind == Long.class ? (Object) cursor.getLong(index)
                            : kind == Integer.class ? (Object) cursor.getInt(index)
                            : kind == Boolean.class ? (Object) (cursor.getInt(index) != 0)
                            : kind == Double.class ? (Object) cursor.getDouble(index)
                            : cursor.getString(index));
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static <T> T first(Class<T> type, String where, String orderBy, String... args) {
        // The limit of "1" makes SQLite return at most one row, the first under the given
        // ordering.
        ArrayList<T> list = select(type, where, orderBy, "1", args);
        return list.isEmpty() ? null : list.get(0);
    }

    private static int count(Class<?> type, String where, String... args) {
        // With a null where clause, every row of the table is counted.
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table(type), where, args);
    }

    private static void delete(Class<?> type, String where, String... args) {
        // A null where clause deletes every row; the table itself remains.
        helper.getWritableDatabase().delete(table(type), where, args);
    }
}
