// A working replacement for the Chat SDK's StringChecker.
package co.chatsdk.core.utils;

public class StringChecker {

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }
}
