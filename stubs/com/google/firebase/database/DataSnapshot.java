// Stand-in for Firebase Realtime Database's DataSnapshot: the value read at one path.
package com.google.firebase.database;

import androidx.annotation.Nullable;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** Null, a String, Boolean, Long, Double, Map or List, or the object stored as it was set. */
    @Nullable
    public Object getValue() {
        return value;
    }

    /** The value as type: numbers convert between Long, Integer and Double; primitive classes stand for their boxes. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == Long.class || type == long.class) {
                return (T) Long.valueOf(number.longValue());
            }
            if (type == Integer.class || type == int.class) {
                return (T) Integer.valueOf(number.intValue());
            }
            if (type == Double.class || type == double.class) {
                return (T) Double.valueOf(number.doubleValue());
            }
        }
        if (type == boolean.class && value instanceof Boolean) {
            return (T) value;
        }
        if (!type.isInstance(value)) {
            throw new IllegalStateException("Cannot convert " + value.getClass().getName() + " to " + type.getName());
        }
        return (T) value;
    }
}
