// A working replacement for StompJ's StompJRuntimeException.
package pk.aamir.stompj;

public class StompJRuntimeException extends RuntimeException {

    public StompJRuntimeException(String message) {
        super(message);
    }
}
