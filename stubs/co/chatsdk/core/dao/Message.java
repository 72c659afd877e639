// A working replacement for the Chat SDK's Message entity.
package co.chatsdk.core.dao;

public class Message {

    private final String text;

    public Message(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
