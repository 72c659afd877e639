// A working replacement for the Chat SDK's User entity: a chat user named by its Firebase uid.
package co.chatsdk.core.dao;

import java.util.concurrent.atomic.AtomicLong;

public class User {

    private static final AtomicLong lastId = new AtomicLong();
    private final Long id = lastId.incrementAndGet();
    private final String entityID;
    private final String name;

    public User(String entityID, String name) {
        this.entityID = entityID;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getEntityID() {
        return entityID;
    }

    public String getName() {
        return name;
    }
}
