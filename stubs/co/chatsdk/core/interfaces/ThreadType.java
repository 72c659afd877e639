// A working replacement for the Chat SDK's ThreadType constants.
package co.chatsdk.core.interfaces;

public class ThreadType {
    public static final int Private = 1;
    public static final int Public = 2;
}
