/*
 * Maps the download manager's task states to ring codes: done (3) gives 1, running (1) gives 2,
 * waiting (4) gives 4, and no task gives 3. Any other state, such as paused (2), starts the task
 * again and reports 2.
 */
package com.lansavik.modules.download.task;

import com.lansavik.modules.download.helper.DownloadHelper;
import com.lansavik.modules.file.model.AbstractFileInfo;
import z.hol.net.download.file.FileDownloadManager;

/**
 * Download state of a ring: 1 downloaded, 2 running, 3 not downloaded yet, 4 waiting.
 */
public final class DownloadTaskHelper {

    private DownloadTaskHelper() {
    }

    public static int check(AbstractFileInfo file, FileDownloadManager manager) {
        long taskId = manager.getTaskIdWithSubId(file.getSubId(), file.getType());
        // A negative id means the manager has no task for this subId and type, which the switch
        // treats as state -1.
        int state = taskId < 0 ? -1 : manager.getTaskState(taskId);
        switch (state) {
            case 3:
                return 1;
            case 1:
                return 2;
            case 4:
                return 4;
            case -1:
                return 3;
            default:
                // A stopped download goes on.
                manager.startTask(taskId);
                return 2;
        }
    }

    /**
     * Adds a new task, filling in the save path when the file has none, or starts the existing
     * one.
     */
    public static void start(AbstractFileInfo file, FileDownloadManager manager) {
        DownloadHelper.startDownload(file, manager);
    }
}
