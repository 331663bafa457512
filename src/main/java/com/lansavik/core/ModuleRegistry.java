package com.lansavik.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the module instances by key. One key may carry several instances, one per interface type
 * ("appList" is both AppListService and AppListModule); registering the same key and type again
 * replaces the earlier instance.
 */
public class ModuleRegistry {

    private static class Entry {
        final Class<?> type;
        final Object module;

        Entry(Class<?> type, Object module) {
            this.type = type;
            this.module = module;
        }
    }

    private final Map<String, List<Entry>> modules = new LinkedHashMap<>();

    public synchronized <T> void register(String key, Class<T> type, T module) {
        List<Entry> entries = modules.get(key);
        if (entries == null) {
            entries = new ArrayList<>();
            modules.put(key, entries);
        }
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).type == type) {
                entries.set(i, new Entry(type, module));
                return;
            }
        }
        entries.add(new Entry(type, module));
    }

    /**
     * Returns the instance registered under the key for exactly this type, else the first one
     * under the key that is an instance of the type, else null.
     */
    public synchronized <T> T get(String key, Class<T> type) {
        List<Entry> entries = modules.get(key);
        if (entries == null) {
            return null;
        }
        for (Entry entry : entries) {
            if (entry.type == type) {
                return type.cast(entry.module);
            }
        }
        for (Entry entry : entries) {
            if (type.isInstance(entry.module)) {
                return type.cast(entry.module);
            }
        }
        return null;
    }

    /** Every registered instance once, in registration order. */
    public synchronized List<Object> getModules() {
        List<Object> result = new ArrayList<>();
        for (List<Entry> entries : modules.values()) {
            for (Entry entry : entries) {
                if (!containsSame(result, entry.module)) {
                    result.add(entry.module);
                }
            }
        }
        return result;
    }

    private static boolean containsSame(List<Object> list, Object module) {
        for (Object o : list) {
            if (o == module) {
                return true;
            }
        }
        return false;
    }
}
