// A working replacement for the Chat SDK's Thread entity: a named conversation holding its messages.
package co.chatsdk.core.dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Thread {

    private final String entityID;
    private final String name;
    private final int type;
    private final List<Message> messages = new ArrayList<>();

    public Thread(String entityID, String name, int type) {
        this.entityID = entityID;
        this.name = name;
        this.type = type;
    }

    public String getEntityID() {
        return entityID;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public synchronized void addMessage(Message message) {
        messages.add(message);
    }

    /** Order 0 gives the oldest first, any other order the newest first. */
    public synchronized List<Message> getMessagesWithOrder(int order) {
        List<Message> ordered = new ArrayList<>(messages);
        if (order != 0) {
            Collections.reverse(ordered);
        }
        return ordered;
    }
}
