// A working replacement for the Chat SDK's FirebasePaths: references under the configured root of the Firebase replacement.
package co.chatsdk.firebase;

import co.chatsdk.core.session.ChatSDK;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebasePaths {

    public static DatabaseReference firebaseRef() {
        return FirebaseDatabase.getInstance().getReference().child(ChatSDK.config().firebaseRootPath);
    }

    public static DatabaseReference getBookMapRef() {
        return firebaseRef().child("bookMap");
    }

    public static DatabaseReference threadMessagesRef(String threadEntityID) {
        return firebaseRef().child("threads").child(threadEntityID).child("messages");
    }

    public static DatabaseReference usersRef() {
        return firebaseRef().child("users");
    }
}
