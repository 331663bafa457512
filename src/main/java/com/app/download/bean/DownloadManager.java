/*
 * Runs downloads on background threads and keeps the task list on disk, handing each finished file
 * to a listener. addTask gives a task a save directory and lists it; resumeTask marks it waiting
 * (4) and starts a Worker, which switches it to downloading (2) and writes blocks into the file,
 * resuming from the bytes on disk. stop marks a task paused (16), and the Worker stops at its next
 * check; the Worker ends in finished (8) or failed (32). Each state check and change happens while
 * holding the task's own lock, and the workers map decides which Worker may still write.
 */
package com.app.download.bean;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.EditText;

import com.app.common.config.StoragePaths;
import com.app.common.util.ToastUtils;
import com.lansavik.general.base.http.line.HttpLineClient;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The older download manager: one worker thread per running task, files written in place so a
 * paused or failed task resumes where it stopped. The task list is kept on disk.
 */
public class DownloadManager {

    private static DownloadManager instance;

    public final DownloadTaskList taskList;

    private DownloadListener listener;

    /**
     * The worker that runs each task now. An older one, still in a read when the task is paused and
     * started again, stops when the read returns, its block unwritten.
     */
    private final Map<DownloadTask, Worker> workers = new ConcurrentHashMap<DownloadTask, Worker>();

    /**
     * Without a common directory, load gets a null path, and the list then lives only in memory
     * because save does nothing.
     */
    private DownloadManager() {
        String dir = StoragePaths.commonDir;
        taskList = DownloadTaskList.load(dir == null ? null : StoragePaths.getCommonSubPath("download_tasks.dat"));
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Puts the task in the list and starts it; save writes the list at once. */
    public void addTask(Context context, DownloadTask task, boolean save) {
        if (task.getSaveDir() == null) {
            String dir = StoragePaths.getDownloadDir();
            // setSaveDir appends the separator, so getFilePath can join the directory and file
            // name directly.
            task.setSaveDir(dir != null ? dir : context.getFilesDir() + File.separator + "download");
        }
        // add skips a task that is already in the list.
        taskList.add(task);
        resumeTask(context, task, save);
    }

    /** Starts the task given by a screen (intent extra "FileSeed"), unless it is already listed. */
    public void startFromSeed(Context context, DownloadTask seed) {
        DownloadTask known = taskList.find(seed.getUrl());
        if (known == null) {
            addTask(context, seed, true);
        } else if (!known.hasFlag(2) && !known.hasFlag(8)) {
            resumeTask(context, known, true);
        }
    }

    /** Starts or continues a task that is not running. */
    public void resumeTask(Context context, DownloadTask task, boolean save) {
        // The check and the switch to waiting happen under the task's lock, so a second call sees
        // flag 4 and returns instead of starting another Worker.
        synchronized (task) {
            if (task.hasFlag(2) || task.hasFlag(4)) {
                return;
            }
            // Resumable makes the Worker continue from the file's current length.
            task.setResumable(true);
            task.setState(4);
        }
        if (save) {
            taskList.save();
        }
        Worker worker = new Worker(task);
        // The Worker is registered before it starts, so its running() check passes. Replacing an
        // older entry makes that older Worker stop.
        workers.put(task, worker);
        worker.start();
    }

    /** Pauses a running task; its worker stops at the next block. */
    public void stop(DownloadTask task, boolean save) {
        synchronized (task) {
            // Only a waiting or downloading task is paused. A waiting Worker then returns at its
            // first check, and a running one fails running() after its current read.
            if (task.hasFlag(2) || task.hasFlag(4)) {
                task.setState(16);
            }
        }
        if (save) {
            taskList.save();
        }
    }

    /** Throws away the bytes on disk and downloads the file again. */
    public void redownloadTask(Context context, DownloadTask task) {
        // The task is stopped first, then its file deleted, so the Worker restarts from byte 0.
        // Because resumable is false here, reset also clears downloadedSize.
        stop(task, false);
        new File(task.getFilePath()).delete();
        task.setResumable(false);
        task.reset();
        // Lists the task again in case it was removed earlier; a duplicate is skipped.
        taskList.add(task);
        resumeTask(context, task, true);
    }

    /** Stops the task, removes it from the list and deletes its file. */
    public void deleteTask(Context context, DownloadTask task) {
        stop(task, false);
        taskList.removeTask(task);
        new File(task.getFilePath()).delete();
        taskList.save();
    }

    public void openFile(Context context, DownloadTask task) {
        File file = new File(task.getFilePath());
        if (!file.exists()) {
            ToastUtils.showToast(context, "文件不存在");
            return;
        }
        String name = file.getName().toLowerCase();
        String type;
        if (name.endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(name));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
        // NEW_TASK lets the view start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(context, "没有可以打开此文件的程序");
        }
    }

    /** Asks for a new file name and renames the finished file. */
    public void renameTask(final Context context, final DownloadTask task) {
        final EditText edit = new EditText(context);
        edit.setText(task.getFileName());
        new AlertDialog.Builder(context).setTitle("重新命名").setView(edit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = edit.getText().toString().trim();
                        // Names that are empty or contain a separator are refused, so the file
                        // stays in its save directory.
                        if (name.length() == 0 || name.contains(File.separator)) {
                            return;
                        }
                        File to = new File(task.getSaveDir(), name);
                        // The task's name, title and saved list change only when the rename on
                        // disk succeeds.
                        if (new File(task.getFilePath()).renameTo(to)) {
                            task.setFileName(name);
                            task.setTitle(name);
                            taskList.save();
                        } else {
                            ToastUtils.showToast(context, "重新命名失败");
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    public void showFileInfo(Context context, DownloadTask task) {
        File file = new File(task.getFilePath());
        // Size is shown in whole kilobytes by integer division; for example, 1500 bytes shows as 1
        // KB.
        String info = "文件名: " + task.getFileName() + "\n路径: " + file.getParent()
                + "\n大小: " + file.length() / 1024 + " KB\n地址: " + task.getUrl();
        new AlertDialog.Builder(context).setTitle("文件信息").setMessage(info)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Runs on the Worker's thread. The listener is read once, so a concurrent setListener(null)
     * cannot null it between the check and the call.
     */
    private void finished(DownloadTask task) {
        taskList.save();
        DownloadListener l = listener;
        if (l != null) {
            l.onDownloaded(task);
        }
    }

    /** Downloads one task, from its current size on when it is resumable. */
    class Worker extends Thread {
        final DownloadTask task;

        Worker(DownloadTask task) {
            super("download");
            this.task = task;
            setDaemon(true);
        }

        /**
         * True only while the task is downloading and this is its current Worker. Either a pause
         * or a newer Worker in the map ends this one.
         */
        private boolean running() {
            synchronized (task) {
                return task.hasFlag(2) && workers.get(task) == this;
            }
        }

        @Override
        public void run() {
            synchronized (task) {
                // A task paused before the thread ran is no longer waiting, so nothing is fetched.
                if (!task.hasFlag(4)) {
                    return;
                }
                task.setState(2);
            }
            HttpURLConnection conn = null;
            RandomAccessFile out = null;
            try {
                File file = new File(task.getFilePath());
                file.getParentFile().mkdirs();
                // Resumes from the bytes already on disk; for example, 4096 bytes present sends
                // Range bytes=4096-.
                long start = task.isResumable() && file.exists() ? file.length() : 0;
                conn = (HttpURLConnection) new URL(HttpLineClient.resolve(task.getUrl())).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (start > 0) {
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                }
                int code = conn.getResponseCode();
                // 416 with start equal to the known total means the file is already complete, so
                // it is finished without reading.
                if (code == 416 && start > 0 && start == task.getTotalSize()) {
                    task.setDownloadedSize(start);
                    task.setState(8);
                    finished(task);
                    return;
                }
                if (code != 200 && code != 206) {
                    throw new java.io.IOException("HTTP " + code);
                }
                // 200 means the server ignored Range and is sending the whole file, so writing
                // restarts at 0.
                if (code == 200) {
                    start = 0;
                }
                long length = conn.getContentLength();
                // A 206 length counts only the remaining bytes; for example, start 4096 plus
                // length 10000 gives a total of 14096. An unknown length gives -1.
                task.setTotalSize(length < 0 ? -1 : start + length);
                out = new RandomAccessFile(file, "rw");
                // Truncates the file to start, dropping any bytes past the resume point, or
                // everything after a 200.
                out.setLength(start);
                out.seek(start);
                task.setDownloadedSize(start);
                InputStream in = conn.getInputStream();
                byte[] buf = new byte[8192];
                long mark = System.currentTimeMillis(), markSize = start;
                int n;
                // running() is checked again after the read, so a block read after a pause or a
                // replacement is never written.
                while (running() && (n = in.read(buf)) != -1 && running()) {
                    out.write(buf, 0, n);
                    task.setDownloadedSize(task.getDownloadedSize() + n);
                    long now = System.currentTimeMillis();
                    if (now - mark >= 1000) {
                        // Bytes since the mark, scaled to one second; for example, 300000 bytes in
                        // 1500 ms gives 200000 per second.
                        task.setSpeed((task.getDownloadedSize() - markSize) * 1000 / (now - mark));
                        mark = now;
                        markSize = task.getDownloadedSize();
                    }
                }
                in.close();
                task.setSpeed(0);
                // Checked and set under the lock, so a stop arriving here cannot be overwritten by
                // the finished state.
                synchronized (task) {
                    if (!running()) {
                        return;
                    }
                    if (task.getTotalSize() < 0) {
                        // With an unknown length, the bytes received become the total.
                        task.setTotalSize(task.getDownloadedSize());
                    }
                    task.setState(8);
                }
                finished(task);
            } catch (Exception e) {
                synchronized (task) {
                    task.setSpeed(0);
                    // Only the current running Worker marks failure, so a paused or replaced task
                    // keeps its state.
                    if (running()) {
                        task.setState(32);
                    }
                }
                taskList.save();
            } finally {
                // Closes the file and the connection on every path, including the early returns.
                if (out != null) {
                    try {
                        out.close();
                    } catch (java.io.IOException e) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
