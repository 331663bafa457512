package com.lansavik.core.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects handed from one screen to the next in this process, by key, instead of through Intent
 * extras. A later put under the same key replaces the object.
 */
public class ObjectStore {

    private static final ObjectStore sInstance = new ObjectStore();

    private final Map<String, Object> objects = new HashMap<>();

    public static ObjectStore getInstance() {
        return sInstance;
    }

    public synchronized void put(String key, Object value) {
        objects.put(key, value);
    }

    public synchronized Object get(String key) {
        return objects.get(key);
    }
}
