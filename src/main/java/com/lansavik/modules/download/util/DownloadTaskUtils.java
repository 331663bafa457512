/*
 * Reports whether the manager holds a finished task for a file, looked up by subId and type.
 */
package com.lansavik.modules.download.util;

import z.hol.model.SimpleFile;
import z.hol.net.download.file.FileDownloadManager;

/**
 * Download state checks on the download manager.
 */
public final class DownloadTaskUtils {

    private DownloadTaskUtils() {
    }

    public static boolean isTaskCompleted(SimpleFile file, FileDownloadManager manager) {
        long taskId = manager.getTaskIdWithSubId(file.getSubId(), file.getType());
        // A negative id means no task, so the file counts as not completed.
        return taskId >= 0 && manager.getTaskState(taskId) == 3;
    }
}
