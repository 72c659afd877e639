// A working replacement for the Chat SDK's AccountDetails: how to authenticate.
package co.chatsdk.core.types;

public class AccountDetails {

    public enum Type { Username, Register }

    public Type type;
    public String username;
    public String password;

    public static AccountDetails username(String username, String password) {
        AccountDetails details = new AccountDetails();
        details.type = Type.Username;
        details.username = username;
        details.password = password;
        return details;
    }
}
