// A working replacement for the Chat SDK's TokenChangeConnector: keeps the push token on the signed-in user's node.
package co.chatsdk.firebase.push;

import co.chatsdk.firebase.FirebasePaths;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class TokenChangeConnector {

    private static final TokenChangeConnector instance = new TokenChangeConnector();

    public static TokenChangeConnector shared() {
        return instance;
    }

    /** Writes the token under users/<uid>/pushToken; nothing when nobody is signed in. */
    public void updated(String token) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            FirebasePaths.usersRef().child(user.getUid()).child("pushToken").setValue(token);
        }
    }
}
