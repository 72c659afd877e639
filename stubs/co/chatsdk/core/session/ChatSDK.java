// A working replacement for the Chat SDK's ChatSDK: holds the configuration.
package co.chatsdk.core.session;

public class ChatSDK {

    private static Configuration configuration = new Configuration();

    public static void initialize(Configuration configuration) {
        ChatSDK.configuration = configuration;
    }

    public static Configuration config() {
        return configuration;
    }
}
