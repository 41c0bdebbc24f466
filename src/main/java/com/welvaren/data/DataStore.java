package com.welvaren.data;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The device data gathered at init, by key; "" for a key that holds nothing.
 */
public abstract class DataStore {
    private static final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static String getValue(String key) {
        String value = key == null ? null : values.get(key);
        return value == null ? "" : value;
    }

    static void putValue(String key, String value) {
        if (key != null && value != null) {
            values.put(key, value);
        }
    }
}
