// A working replacement for the Chat SDK's FirebaseEventListener: a ValueEventListener that hands the snapshot to a Value.
package co.chatsdk.firebase;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.ValueEventListener;

public class FirebaseEventListener implements ValueEventListener {

    private Value value;

    public FirebaseEventListener onValue(Value value) {
        this.value = value;
        return this;
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        if (value != null) {
            value.trigger(snapshot, snapshot.getValue() != null);
        }
    }

    public interface Value {
        void trigger(DataSnapshot snapshot, boolean hasValue);
    }
}
