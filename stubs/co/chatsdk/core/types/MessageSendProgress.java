// A working replacement for the Chat SDK's MessageSendProgress.
package co.chatsdk.core.types;

public class MessageSendProgress {

    private final String status;

    public MessageSendProgress(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
