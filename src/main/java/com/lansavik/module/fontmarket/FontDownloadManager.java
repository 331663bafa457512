package com.lansavik.module.fontmarket;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the fonts being downloaded and how far each has got, while the online font page is
 * open (between start and stop), so that rows bound again show their progress.
 */
public class FontDownloadManager {

    private static FontDownloadManager instance;

    private final Map<String, Integer> progress = new HashMap<String, Integer>();
    private boolean running;

    public static synchronized FontDownloadManager getInstance() {
        if (instance == null) {
            instance = new FontDownloadManager();
        }
        return instance;
    }

    public synchronized void start() {
        running = true;
    }

    public synchronized void stop() {
        running = false;
        progress.clear();
    }

    /** A download that ends (done, paused, cancelled or failed) is forgotten. */
    public synchronized void onDownloadEvent(FontDownloadEvent event) {
        if (!running || event == null) {
            return;
        }
        if (event.getProgress() >= 0 && event.getProgress() < 100) {
            progress.put(event.getFileId(), event.getProgress());
        } else {
            progress.remove(event.getFileId());
        }
    }

    /** The progress of a running download, or -1 when the font is not being downloaded. */
    public synchronized int getProgress(String fileId) {
        Integer value = progress.get(fileId);
        return value != null ? value : -1;
    }
}
