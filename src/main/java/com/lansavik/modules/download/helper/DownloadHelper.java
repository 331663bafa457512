package com.lansavik.modules.download.helper;

import android.text.TextUtils;
import com.lansavik.modules.download.path.DownloadPaths;
import com.lansavik.modules.file.model.AbstractFileInfo;
import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.file.FileDownloadManager;
import z.hol.net.download.file.FileDownloadTask;

/**
 * Starts store downloads through the download manager. Task states: -1 none, 1 running, 2
 * paused, 3 done, 4 waiting.
 */
public final class DownloadHelper {

    /** requestDownload: a new download was added. */
    public static final int STARTED = 1;

    /** requestDownload: a stopped download goes on. */
    public static final int RESUMED = 2;

    /** requestDownload: the file is downloaded. */
    public static final int FINISHED = 3;

    /** requestDownload: the download is running or waiting. */
    public static final int RUNNING = 4;

    private DownloadHelper() {
    }

    /** Where the file of this item is saved: its own path, else the download folder by type. */
    public static String getSavePath(AbstractFileInfo file) {
        if (file == null) {
            return null;
        }
        if (!TextUtils.isEmpty(file.getFileSavePath())) {
            return file.getFileSavePath();
        }
        return DownloadPaths.getPath(file.getType(), file.getName());
    }

    /** The saved path of a finished download of the item, or null. */
    public static String getSavedFilePath(AbstractFileInfo file, FileDownloadManager manager) {
        if (file == null || manager == null) {
            return null;
        }
        AbsDownloadManager.Task task = manager.getTask(file.getSubId(), file.getType());
        if (task instanceof FileDownloadTask && manager.getTaskState(task.getTaskId()) == 3) {
            return ((FileDownloadTask) task).getFileSavePath();
        }
        return null;
    }

    /** Adds the item's download, or goes on with the one it has. Returns the task id. */
    public static long startDownload(AbstractFileInfo file, FileDownloadManager manager) {
        long taskId = manager.getTaskIdWithSubId(file.getSubId(), file.getType());
        if (taskId < 0) {
            if (TextUtils.isEmpty(file.getFileSavePath())) {
                file.setFileSavePath(getSavePath(file));
            }
            return manager.addTask(file);
        }
        manager.startTask(taskId);
        return taskId;
    }

    /** Downloads the item again from the start. */
    public static void restartDownload(AbstractFileInfo file, FileDownloadManager manager) {
        long taskId = manager.getTaskIdWithSubId(file.getSubId(), file.getType());
        if (taskId < 0) {
            startDownload(file, manager);
        } else {
            manager.redownload(taskId);
        }
    }

    /**
     * Starts or goes on with the item's download as its state allows; for a finished one the
     * item gets the saved path. Returns STARTED, RESUMED, FINISHED or RUNNING.
     */
    public static int requestDownload(AbstractFileInfo file, FileDownloadManager manager) {
        long taskId = manager.getTaskIdWithSubId(file.getSubId(), file.getType());
        int state = taskId < 0 ? -1 : manager.getTaskState(taskId);
        switch (state) {
            case -1:
                startDownload(file, manager);
                return STARTED;
            case 1:
            case 4:
                return RUNNING;
            case 3: {
                AbsDownloadManager.Task task = manager.getTask(file.getSubId(), file.getType());
                if (task instanceof FileDownloadTask
                        && !TextUtils.isEmpty(((FileDownloadTask) task).getFileSavePath())) {
                    file.setFileSavePath(((FileDownloadTask) task).getFileSavePath());
                }
                return FINISHED;
            }
            default:
                manager.startTask(taskId);
                return RESUMED;
        }
    }
}
