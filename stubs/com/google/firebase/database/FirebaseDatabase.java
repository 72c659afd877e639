// A working in-memory replacement for Firebase Realtime Database: one tree per process.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Unlike Firebase, the tree lives only in this process's memory, needs no FirebaseApp set-up and
 * is never synced, and each write takes effect at once.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();
    /**
     * Keys sort as strings here, so "10" comes before "2", while Firebase puts integer keys first
     * in numeric order, which changes what limitToFirst returns.
     */
    private final TreeMap<String, Object> root = new TreeMap<>();
    private final Gson gson = new Gson();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    /**
     * Stores value at path as the real database would: objects become nodes of their fields, nulls
     * are dropped, whole numbers become Long and ServerValue.TIMESTAMP becomes the time of writing.
     * A null value removes the node.
     */
    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        Object stored = value == null ? null : normalize(gson.toJsonTree(value), System.currentTimeMillis());
        String[] keys = keys(path);
        // A value that is not a map, written at the root, empties the tree here, where Firebase
        // would keep it as the root's value.
        if (keys.length == 0) {
            root.clear();
            if (stored instanceof Map) {
                root.putAll((Map<String, Object>) stored);
            }
            return;
        }
        TreeMap<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(node.get(keys[i]) instanceof TreeMap)) {
                node.put(keys[i], new TreeMap<String, Object>());
            }
            node = (TreeMap<String, Object>) node.get(keys[i]);
        }
        if (stored == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], stored);
        }
    }

    /** A copy of the node at path (a HashMap with at most limit children when limit > 0), the leaf value, or null. */
    synchronized Object read(String path, int limit) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node, limit);
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    private static Object normalize(JsonElement element, long now) {
        if (element.isJsonObject() || element.isJsonArray()) {
            if (element.isJsonObject() && new JsonPrimitive("timestamp").equals(element.getAsJsonObject().get(".sv"))) {
                return now;
            }
            TreeMap<String, Object> node = new TreeMap<>();
            if (element.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    Object child = normalize(entry.getValue(), now);
                    if (child != null) {
                        node.put(entry.getKey(), child);
                    }
                }
            } else {
                for (int i = 0; i < element.getAsJsonArray().size(); i++) {
                    Object child = normalize(element.getAsJsonArray().get(i), now);
                    if (child != null) {
                        node.put(String.valueOf(i), child);
                    }
                }
            }
            return node.isEmpty() ? null : node;
        }
        if (element.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        double number = primitive.getAsDouble();
        return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) primitive.getAsLong() : (Object) number;
    }

    private static Object copy(Object node, int limit) {
        if (!(node instanceof Map)) {
            return node;
        }
        LinkedHashMap<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            if (limit > 0 && copy.size() == limit) {
                break;
            }
            copy.put((String) entry.getKey(), copy(entry.getValue(), 0));
        }
        return copy.isEmpty() ? null : copy;
    }
}
