// A stand-in for the Chat SDK's FirebaseFileStorageModule: the app sends no files through the chat, so there is nothing to activate.
package co.chatsdk.firebase.file_storage;

public class FirebaseFileStorageModule {

    public static void activate() {
    }
}
