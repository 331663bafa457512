package com.app.common.util;

import com.lx.launcher.util.ObjectIO;

/**
 * Cache of serialized objects (lists of themes, papers, apps, download tasks) kept in files, one
 * object per path.
 */
public class FileStore {

    /** The object saved at {@code path}, or null when there is none or it cannot be read. */
    public static Object load(String path) {
        return ObjectIO.readObject(path);
    }

    public static Object read(String path) {
        return load(path);
    }

    public static Object readObject(String path) {
        return load(path);
    }

    /** Saves {@code object} at {@code path}, creating the folder; false when it fails. */
    public static boolean save(Object object, String path) {
        return ObjectIO.saveObject(object, path);
    }

    public static boolean write(Object object, String path) {
        return save(object, path);
    }

    public static boolean writeObject(Object object, String path) {
        return save(object, path);
    }
}
