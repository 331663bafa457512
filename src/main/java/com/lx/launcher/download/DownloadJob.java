/*
 * Runs one HTTP download on the given executor and keeps its DownloadTask record in AppDatabase
 * current. start marks the task downloading, saves it and queues run. run resumes from the length
 * already on disk, streams into the file and ends through finish, the pause check or the catch.
 * paused is volatile because pause may be called while run is busy on an executor thread.
 */
package com.lx.launcher.download;

import android.content.Context;
import android.content.Intent;

import com.lansavik.general.base.http.line.HttpLineClient;
import com.lx.launcher.db.AppDatabase;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;

/**
 * One running download of the DownloadManager. Its task record comes from AppDatabase (by URL) or
 * is created and saved there. The file is fetched from where it stopped (Range), progress is saved
 * as it goes, and "app_download_broadcast_action" is sent on each state change.
 * States: 2 downloading, 8 finished, 16 paused, 32 failed (both resumable).
 */
public class DownloadJob implements Runnable {
    public static final String ACTION_CHANGED = "app_download_broadcast_action";

    private final Context context;
    private final ExecutorService executor;
    private DownloadTask task;
    private volatile boolean paused;

    public DownloadJob(Context context, String url, String fileName, String dirPath, String appId,
            String versionName, String iconUrl, String packageName, ExecutorService executor) {
        this.context = context;
        this.executor = executor;
        AppDatabase.setContext(context);
        // A stored record for the URL keeps its id, sizes and state, and the other constructor
        // arguments are then ignored.
        DownloadTask saved = AppDatabase.getInstance().getTaskByUrl(url);
        if (saved != null) {
            task = saved;
        } else {
            task = new DownloadTask();
            task.setUrl(url);
            task.setFileName(fileName);
            task.setDirPath(dirPath);
            task.setAppId(appId);
            task.setVersionName(versionName);
            task.setIconUrl(iconUrl);
            task.setPackageName(packageName);
        }
    }

    public DownloadTask getTask() {
        return task;
    }

    public void setTask(DownloadTask task) {
        if (task != null) {
            this.task = task;
        }
    }

    public void start() {
        paused = false;
        task.setState(2);
        // saveTask sets the id on the first save, or takes the id of the record with the same URL.
        task = AppDatabase.getInstance().saveTask(task);
        notifyChanged();
        executor.execute(this);
    }

    public void pause() {
        paused = true;
        // Only a running task is marked paused. The flag is still set, so a queued run stops at
        // its first loop check.
        if (task.getState() == 2) {
            task.setState(16);
            AppDatabase.getInstance().saveTask(task);
            notifyChanged();
        }
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        InputStream in = null;
        RandomAccessFile out = null;
        try {
            File file = new File(task.getFilePath());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // Bytes already on disk are not fetched again: a file of 300 bytes sends Range
            // bytes=300-.
            long start = file.exists() ? file.length() : 0;
            conn = HttpLineClient.open(task.getUrl());
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = conn.getResponseCode();
            // A 416 reply to a range request means nothing lies past the current length, so the
            // file is taken as complete.
            if (code == 416 && start > 0) {
                finish(start);
                return;
            }
            if (code != 200 && code != 206) {
                throw new java.io.IOException("HTTP " + code);
            }
            // A 200 reply means the server ignored Range and is sending the whole file, so writing
            // starts over at 0.
            if (code == 200) {
                start = 0;
            }
            long length = conn.getContentLength();
            // The content length covers only the remaining part: start 300 plus 700 gives a total
            // of 1000; -1 marks an unknown size.
            task.setTotalSize(length >= 0 ? start + length : -1);
            task.setDownloadedSize(start);
            out = new RandomAccessFile(file, "rw");
            // Cuts off anything beyond start, which on a 200 reply is the whole old file.
            out.setLength(start);
            out.seek(start);
            in = conn.getInputStream();
            byte[] buf = new byte[8192];
            long lastSave = System.currentTimeMillis();
            int n;
            while (!paused && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                task.setDownloadedSize(task.getDownloadedSize() + n);
                // Progress is saved at most about once a second, because every save rewrites the
                // whole task list.
                if (System.currentTimeMillis() - lastSave > 1000) {
                    lastSave = System.currentTimeMillis();
                    AppDatabase.getInstance().saveTask(task);
                }
            }
            // pause already set state 16 and sent the broadcast, so only the size reached so far
            // is saved here.
            if (paused) {
                AppDatabase.getInstance().saveTask(task);
                return;
            }
            finish(task.getDownloadedSize());
        } catch (Exception e) {
            // Any error, an HTTP status included, marks the task failed, and the partial file
            // stays for the next resume.
            task.setState(32);
            AppDatabase.getInstance().saveTask(task);
            notifyChanged();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void finish(long size) {
        // Setting the total to the final size makes the two sizes match even when the length was
        // unknown.
        task.setTotalSize(size);
        task.setDownloadedSize(size);
        task.setState(8);
        AppDatabase.getInstance().saveTask(task);
        notifyChanged();
    }

    private void notifyChanged() {
        if (context != null) {
            Intent intent = new Intent(ACTION_CHANGED);
            intent.putExtra("url", task.getUrl());
            intent.putExtra("state", task.getState());
            context.sendBroadcast(intent);
        }
    }
}
