// A working replacement for StompJ's MessageHandler.
package pk.aamir.stompj;

public interface MessageHandler {
    void onMessage(StompMessage message);
}
