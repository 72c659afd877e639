// A working in-memory replacement for the Chat SDK's NM: sign-in, threads, user search and contacts on the Firebase replacement, holding the chat accounts of the stand-in data's users.
package co.chatsdk.core.session;

import co.chatsdk.core.dao.DaoCore;
import co.chatsdk.core.dao.Message;
import co.chatsdk.core.dao.Thread;
import co.chatsdk.core.dao.User;
import co.chatsdk.core.dao.UserThreadLink;
import co.chatsdk.core.dao.UserThreadLinkDao;
import co.chatsdk.core.interfaces.ThreadType;
import co.chatsdk.core.types.AccountDetails;
import co.chatsdk.core.types.ConnectionType;
import co.chatsdk.core.types.MessageSendProgress;
import co.chatsdk.firebase.FirebasePaths;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ServerValue;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class NM {

    private static final AuthenticationHandler auth = new AuthenticationHandler();
    private static final ThreadHandler thread = new ThreadHandler();
    private static final SearchHandler search = new SearchHandler();
    private static final ContactHandler contact = new ContactHandler();

    static {
        seedAccounts();
    }

    /**
     * The chat accounts of the users who signed up before: each user of the stand-in server's data file
     * that has a qbUserIdentifier has an account under that uid, with its email and password, and its chat
     * user. Accounts already held stay as they are.
     */
    public static void seedAccounts() {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(NM.class.getResourceAsStream("/standin/server/kava-data.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            String uid = user.has("qbUserIdentifier") ? user.get("qbUserIdentifier").getAsString() : null;
            if (uid != null && StorageManager.shared().fetchUserWithEntityID(uid) == null) {
                String email = user.get("email").getAsString();
                FirebaseAuth.getInstance().addAccount(email, user.get("password").getAsString(), uid);
                DaoCore.createEntity(new User(uid, email));
            }
        }
    }

    public static AuthenticationHandler auth() {
        return auth;
    }

    public static ThreadHandler thread() {
        return thread;
    }

    public static SearchHandler search() {
        return search;
    }

    public static ContactHandler contact() {
        return contact;
    }

    /** The chat user of the signed-in Firebase user, or null. */
    public static User currentUser() {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        return firebaseUser == null ? null : StorageManager.shared().fetchUserWithEntityID(firebaseUser.getUid());
    }

    public static class AuthenticationHandler {

        /**
         * On subscription: Register makes an account and its chat user (named by the username) and
         * signs it in, failing when the username is taken; Username signs in, failing on an unknown
         * user or a wrong password.
         */
        public Completable authenticate(final AccountDetails details) {
            return Completable.fromAction(() -> {
                if (details.type == AccountDetails.Type.Register) {
                    FirebaseUser firebaseUser = FirebaseAuth.getInstance().createUser(details.username, details.password);
                    DaoCore.createEntity(new User(firebaseUser.getUid(), details.username));
                } else {
                    FirebaseAuth.getInstance().signIn(details.username, details.password);
                }
            });
        }
    }

    public static class ThreadHandler {

        /** The current user's threads of this type, oldest first; none when nobody is signed in. */
        public List<Thread> getThreads(int type) {
            List<Thread> threads = new ArrayList<>();
            User user = currentUser();
            if (user != null) {
                for (UserThreadLink link : DaoCore.fetchEntitiesWithProperty(UserThreadLink.class, UserThreadLinkDao.Properties.UserId, user.getId())) {
                    if (link.getThread().getType() == type) {
                        threads.add(link.getThread());
                    }
                }
            }
            return threads;
        }

        /** On subscription: a new private thread with this name, linked to each of the users. */
        public Single<Thread> createThread(final String name, final User... users) {
            return Single.fromCallable(() -> {
                Thread thread = new Thread(UUID.randomUUID().toString(), name, ThreadType.Private);
                for (User user : new LinkedHashSet<>(Arrays.asList(users))) {
                    DaoCore.createEntity(new UserThreadLink(user.getId(), thread));
                }
                return thread;
            });
        }

        /**
         * On subscription: adds a message to the thread and writes it under the thread's messages in
         * the database. The message's text is messageObject (the app's chat JSON, which readers parse),
         * or text when there is none; text is stored as the payload.
         */
        public Observable<MessageSendProgress> sendMessageWithText(final String text, final String messageObject, final Thread thread) {
            return Observable.fromCallable(() -> {
                thread.addMessage(new Message(messageObject != null ? messageObject : text));
                Map<String, Object> values = new HashMap<>();
                values.put("payload", text);
                values.put("messageObject", messageObject);
                values.put("date", ServerValue.TIMESTAMP);
                values.put("user-firebase-id", currentUser().getEntityID());
                FirebasePaths.threadMessagesRef(thread.getEntityID()).child(UUID.randomUUID().toString()).setValue(values);
                return new MessageSendProgress("Sent");
            });
        }
    }

    public static class SearchHandler {

        /**
         * On subscription: each user whose entity ID or name equals value. (The app searches the
         * name index with the other party's uid.)
         */
        public Observable<User> usersForIndex(final String index, final String value) {
            return Observable.defer(() -> {
                List<User> found = new ArrayList<>();
                for (User user : DaoCore.fetchEntitiesOfClass(User.class)) {
                    if (user.getEntityID().equals(value) || user.getName().equals(value)) {
                        found.add(user);
                    }
                }
                return Observable.fromIterable(found);
            });
        }
    }

    public static class ContactHandler {

        private final Map<User, Set<User>> contacts = new HashMap<>();

        /** Adds user to the current user's contacts. */
        public synchronized void addContact(User user, ConnectionType type) {
            User owner = currentUser();
            if (!contacts.containsKey(owner)) {
                contacts.put(owner, new LinkedHashSet<User>());
            }
            contacts.get(owner).add(user);
        }
    }
}
