/*
 * Collects which checks and side effects to apply, and start then runs them in a fixed order:
 * network, storage, duplicate state, the notification service, and finally adding, resuming or
 * restarting the task in FileDownloadManager. Each with method only turns a flag on and returns
 * the builder, so calls chain in any order. Nothing happens until start is called.
 */
package com.lansavik.module.store.download;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import com.lansavik.baseui.view.wp8.WpToast;
import com.lansavik.module.appstore.R;
import com.lansavik.module.download.DownloadService;
import com.lansavik.modules.download.path.DownloadPaths;

import java.io.File;

import z.hol.model.SimpleFile;
import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.file.FileDownloadManager;
import z.hol.net.download.file.FileDownloadTask;

/**
 * Starts the download of a store file through the download manager, with the checks and feedback
 * chosen: network and storage checks (a failed check says why in a toast), no second download of
 * a file that is running or done, a toast as it starts, the download notifications, and going on
 * from where a stopped download was (else it starts again from the beginning).
 */
public class DownloadActionBuilder {

    private final SimpleFile file;
    private final Context context;
    private boolean networkCheck;
    private boolean storageCheck;
    private boolean duplicateCheck;
    private boolean toast;
    private boolean notification;
    private boolean autoResume;

    public DownloadActionBuilder(SimpleFile file, Context context) {
        this.file = file;
        // The application context is kept, so the builder and its toasts do not depend on the
        // calling activity staying alive.
        this.context = context.getApplicationContext();
    }

    public DownloadActionBuilder withNetworkCheck() {
        networkCheck = true;
        return this;
    }

    public DownloadActionBuilder withStorageCheck() {
        storageCheck = true;
        return this;
    }

    public DownloadActionBuilder withDuplicateCheck() {
        duplicateCheck = true;
        return this;
    }

    public DownloadActionBuilder withToast() {
        toast = true;
        return this;
    }

    public DownloadActionBuilder withNotification() {
        notification = true;
        return this;
    }

    public DownloadActionBuilder withAutoResume() {
        autoResume = true;
        return this;
    }

    /** Runs the checks and starts the download; returns its task id, or -1 when a check failed. */
    public long start() {
        if (networkCheck && !isNetworkConnected()) {
            showToast(R.string.global_net_error);
            return -1;
        }
        if (storageCheck) {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                showToast(R.string.global_sd_unmount);
                return -1;
            }
            File dir = Environment.getExternalStorageDirectory();
            // Space is checked only when the file size is known (above 0), and against the
            // external storage root. For example, a 20 MB file with 10 MB free fails here.
            if (file.getSize() > 0 && new StatFs(dir.getPath()).getAvailableBytes() < file.getSize()) {
                showToast(R.string.global_sd_lack_capacity);
                return -1;
            }
        }
        FileDownloadManager manager = FileDownloadManager.getInstance(context);
        long taskId = manager.getTaskIdWithSubId(file.getSubId(), file.getType());
        // The state is read even when no task exists (taskId -1), but only the branches for an
        // existing task use it.
        int state = manager.getTaskState(taskId);
        // Without the duplicate check, a running task is not skipped: it falls through to
        // startTask or redownload below.
        if (duplicateCheck && taskId != -1) {
            FileDownloadTask task = (FileDownloadTask) manager.getTask(taskId);
            // A completed task whose file has been deleted passes this check and is downloaded
            // again further down.
            if (state == AbsDownloadManager.STATE_COMPLETE && new File(String.valueOf(task.getFileSavePath())).exists()) {
                showToast(R.string.download_state_completed);
                return taskId;
            }
            if (state == AbsDownloadManager.STATE_PREPARE || state == AbsDownloadManager.STATE_DOWNLOADING
                    || state == AbsDownloadManager.STATE_WAITING) {
                showToast(R.string.download_action_downloading);
                return taskId;
            }
        }
        if (notification) {
            context.startService(new Intent(context, DownloadService.class));
        }
        // With no task, a new one is added, and its save path is built from the file's type and
        // name when none is set. An existing incomplete task is resumed only with autoResume;
        // every other case, including a completed task, restarts from the beginning.
        if (taskId == -1) {
            if (TextUtils.isEmpty(file.getFileSavePath())) {
                file.setFileSavePath(DownloadPaths.getPath(file.getType(), file.getName()));
            }
            taskId = manager.addTask(file);
        } else if (autoResume && state != AbsDownloadManager.STATE_COMPLETE) {
            manager.startTask(taskId);
        } else {
            manager.redownload(taskId);
        }
        // If taskId is still -1 here, no start toast is shown and -1 is returned, just as when a
        // check fails.
        if (toast && taskId != -1) {
            showToast(R.string.download_tip_begin_download);
        }
        return taskId;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void showToast(int textRes) {
        WpToast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }
}
