// A working replacement for StompJ's StompMessage: one received frame.
package pk.aamir.stompj;

import java.util.Map;

public class StompMessage {

    final String command;
    final Map<String, String> headers;
    private final String content;

    StompMessage(String command, Map<String, String> headers, String content) {
        this.command = command;
        this.headers = headers;
        this.content = content;
    }

    public String getContentAsString() {
        return content;
    }
}
