/*
 * Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): the value at a path
 * when it was read.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                children.add(new DataSnapshot(String.valueOf(i), list.get(i)));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : value instanceof List ? ((List<?>) value).size() : 0;
    }

    public boolean hasChild(String path) {
        Object node = value;
        for (String segment : FirebaseDatabase.segments(path)) {
            // Only map levels are walked, so a path through a list index finds nothing here, while
            // Firebase, which keeps arrays as children keyed by index, finds it.
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node != null;
    }

    public <T> T getValue(Class<T> type) {
        return FirebaseDatabase.MAPPER.convertValue(value, type);
    }
}
