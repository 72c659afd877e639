// A working in-memory replacement for Firebase Realtime Database's ServerValue: TIMESTAMP is stored as the time of writing.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
