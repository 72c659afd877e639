// A working replacement for the Chat SDK's Configuration: where in the database the chat data lives.
package co.chatsdk.core.session;

import android.content.Context;

public class Configuration {

    public String firebaseRootPath = "";

    public static class Builder {

        private final Configuration configuration = new Configuration();

        public Builder(Context context) {
        }

        public Builder firebaseRootPath(String rootPath) {
            configuration.firebaseRootPath = rootPath;
            return this;
        }

        /** The server key is for sending pushes through Google's servers, which the in-process replacement has no use for. */
        public Builder firebase(String rootPath, String cloudMessagingServerKey) {
            return firebaseRootPath(rootPath);
        }

        public Configuration build() {
            return configuration;
        }
    }
}
