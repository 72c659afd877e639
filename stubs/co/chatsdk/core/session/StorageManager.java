// A working replacement for the Chat SDK's StorageManager: looks users up among the entities in memory.
package co.chatsdk.core.session;

import co.chatsdk.core.dao.DaoCore;
import co.chatsdk.core.dao.User;

public class StorageManager {

    private static final StorageManager instance = new StorageManager();

    public static StorageManager shared() {
        return instance;
    }

    /** The user with this entity ID (its Firebase uid), or null. */
    public User fetchUserWithEntityID(String entityID) {
        for (User user : DaoCore.fetchEntitiesOfClass(User.class)) {
            if (user.getEntityID().equals(entityID)) {
                return user;
            }
        }
        return null;
    }
}
