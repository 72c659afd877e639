// A stand-in for the Chat SDK's UserInterfaceModule: the app uses its own chat screens, so there is nothing to activate.
package co.chatsdk.ui.manager;

import android.content.Context;

public class UserInterfaceModule {

    public static void activate(Context context) {
    }
}
