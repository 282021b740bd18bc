/*
 * Stand-in for the Firebase Realtime Database client, which is not served here: an in-process JSON
 * tree. Values are mapped by Jackson, ServerValue.TIMESTAMP becomes the write time, and callbacks
 * arrive on the main thread after the call returns. The system property "firebase.database.file"
 * names a JSON file that holds the starting tree (the server's data).
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private static FirebaseDatabase instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object[]> valueListeners = new ArrayList<>();
    private Object root;
    private long lastPushTime;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
            String file = System.getProperty("firebase.database.file");
            if (file != null) {
                try {
                    instance.root = normalize(MAPPER.readValue(new File(file), Object.class));
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read " + file, e);
                }
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    static List<String> segments(String path) {
        List<String> result = new ArrayList<>(Arrays.asList(path.split("/")));
        result.removeAll(Arrays.asList(""));
        return result;
    }

    /** A key that sorts after every key pushed before it. */
    synchronized String pushKey() {
        lastPushTime = Math.max(lastPushTime + 1, System.currentTimeMillis());
        return "-" + Long.toString(lastPushTime, 36);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String segment : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    /** Writes every path of the map at once, then tells the listeners above and below them. */
    synchronized void write(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            // Overlapping paths in one map are applied in the map's iteration order; Firebase's
            // updateChildren refuses a map where one path is an ancestor of another.
            root = put(root, segments(entry.getKey()), 0, normalize(MAPPER.convertValue(entry.getValue(), Object.class)));
        }
        for (Object[] listener : valueListeners) {
            DatabaseReference ref = (DatabaseReference) listener[0];
            for (String written : values.keySet()) {
                // A listener is told of every write at, above or below its path even when its
                // value did not change; Firebase raises no event for an unchanged value.
                if (related(ref.path, written)) {
                    deliver(ref, (ValueEventListener) listener[1]);
                    break;
                }
            }
        }
    }

    synchronized void listen(DatabaseReference ref, ValueEventListener listener) {
        valueListeners.add(new Object[]{ref, listener});
        deliver(ref, listener);
    }

    synchronized void stopListening(ValueEventListener listener) {
        for (int i = valueListeners.size() - 1; i >= 0; i--) {
            if (valueListeners.get(i)[1] == listener) {
                valueListeners.remove(i);
            }
        }
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    void deliver(final DatabaseReference ref, final ValueEventListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                // The tree is read when the posted task runs, not when it was posted, so two quick
                // writes give two snapshots of the later value; Firebase gives each event the data
                // it changed to.
                listener.onDataChange(new DataSnapshot(ref.getKey(), read(ref.path)));
            }
        });
    }

    private static boolean related(String a, String b) {
        String x = String.join("/", segments(a)) + "/", y = String.join("/", segments(b)) + "/";
        return x.equals("/") || y.equals("/") || x.startsWith(y) || y.startsWith(x);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>();
        Object child = put(map.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            map.remove(path.get(index));
        } else {
            map.put(path.get(index), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** Maps become sorted maps without empty or null children; the server time replaces TIMESTAMP. */
    private static Object normalize(Object value) {
        if (ServerValue.TIMESTAMP.equals(value)) {
            return System.currentTimeMillis();
        }
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(normalize(item));
            }
            return list.isEmpty() ? null : list;
        }
        return value;
    }
}
