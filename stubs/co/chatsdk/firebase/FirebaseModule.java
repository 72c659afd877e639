// A stand-in for the Chat SDK's FirebaseModule: NM already works on the Firebase replacement, so there is nothing to activate.
package co.chatsdk.firebase;

public class FirebaseModule {

    public static void activate() {
    }
}
