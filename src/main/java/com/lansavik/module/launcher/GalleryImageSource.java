package com.lansavik.module.launcher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.configure.LockConfig;

/**
 * The pictures that gallery tiles show: the paths picked in the gallery tile editor and kept by the
 * configure module. Each call hands out the next picture, going round the list, so the gallery
 * tiles on screen show the pictures in turn.
 */
public class GalleryImageSource {

    private static GalleryImageSource instance;

    private int nextIndex = 0;

    public static synchronized GalleryImageSource getInstance(Context context) {
        if (instance == null) {
            instance = new GalleryImageSource();
        }
        return instance;
    }

    private GalleryImageSource() {
    }

    /** Starts the turn over from the first picture, as after the list was edited. */
    public synchronized void restart() {
        nextIndex = 0;
    }

    /** The next picture, or null when none has been picked (the tile then shows its default). */
    public synchronized Uri getImageUri() {
        LockConfig config = ServiceLocator.getModule("configure", LockConfig.class);
        String[] paths = config != null ? config.getGalleryPaths() : null;
        if (paths == null || paths.length == 0) {
            return null;
        }
        // The list may have shrunk since the last call.
        for (int tries = 0; tries < paths.length; tries++) {
            if (nextIndex >= paths.length) {
                nextIndex = 0;
            }
            String path = paths[nextIndex++];
            if (!TextUtils.isEmpty(path)) {
                return path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path));
            }
        }
        return null;
    }
}
