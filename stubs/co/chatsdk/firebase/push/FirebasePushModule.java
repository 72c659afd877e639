// A stand-in for the Chat SDK's FirebasePushModule: pushes come in through FirebaseMessagingService, so there is nothing to activate.
package co.chatsdk.firebase.push;

public class FirebasePushModule {

    public static void activateForFirebase() {
    }
}
