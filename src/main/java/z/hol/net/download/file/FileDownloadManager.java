package z.hol.net.download.file;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import z.hol.model.SimpleFile;
import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.FileDownloader;

/**
 * The app's file downloads (themes, wallpapers, apps, rings, icon packs). Tasks are saved in
 * SQLite and outlive the process; at most {@link #MAX_RUNNING} download at once, the others wait.
 * A task that was running when the process ended comes back stopped, and resumes where it was.
 */
public class FileDownloadManager extends AbsDownloadManager {

    private static final int MAX_RUNNING = 2;

    private static FileDownloadManager sInstance;

    private final FileTaskDb mDb;
    private final Map<Long, FileDownloadTask> mTasks = new LinkedHashMap<Long, FileDownloadTask>();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(MAX_RUNNING);

    private FileDownloadManager(Context context) {
        mDb = new FileTaskDb(context);
        for (FileDownloadTask task : mDb.loadAll(this)) {
            int status = task.getStatus();
            if (status != STATE_COMPLETE && status != STATE_STOPPED) {
                task.setStatus(STATE_STOPPED);
                task.mStalled = true;
            }
            mTasks.put(task.getTaskId(), task);
        }
    }

    public static synchronized FileDownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FileDownloadManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Adds a download of the file and starts it; the file's type and subId name it, so a file
     * that already has a task gets that task back, started again unless it is complete.
     *
     * @return the task id
     */
    public long addTask(SimpleFile file) {
        long taskId = getTaskIdWithSubId(file.getSubId(), file.getType());
        if (taskId != -1) {
            if (getTaskState(taskId) != STATE_COMPLETE) {
                startTask(taskId);
            }
            return taskId;
        }
        SimpleFile copy = new SimpleFile(file);
        if (copy.getAddTime() == 0) {
            copy.setAddTime(System.currentTimeMillis());
        }
        taskId = mDb.insert(copy, STATE_STOPPED);
        if (taskId == -1) {
            return -1;
        }
        FileDownloadTask task = new FileDownloadTask(this, taskId, copy);
        synchronized (this) {
            mTasks.put(taskId, task);
        }
        notifyHandlers(MSG_ADD, taskId, 0, 0);
        startTask(taskId);
        return taskId;
    }

    /** Queues a stopped task; a complete, waiting or running one is left as it is. */
    public void startTask(long taskId) {
        FileDownloadTask task;
        TaskRunner runner;
        synchronized (this) {
            task = mTasks.get(taskId);
            if (task == null || task.mRunner != null || task.getStatus() == STATE_COMPLETE) {
                return;
            }
            String url = task.getSimpleFile().getUrl();
            runner = new TaskRunner(task, url);
            task.mRunner = runner;
            task.mStalled = false;
            task.setStatus(STATE_WAITING);
        }
        mDb.update(task);
        notifyHandlers(MSG_WAIT, taskId, 0, 0);
        mExecutor.execute(runner);
    }

    /** Stops a waiting or running task; what is on disk stays for a resume. */
    public void cancelTask(long taskId) {
        FileDownloadTask task = stopTask(taskId);
        if (task == null) {
            return;
        }
        mDb.update(task);
        notifyHandlers(MSG_CANCEL, taskId, 0, 0);
    }

    public void cancelAllTask() {
        for (Task task : getTasks()) {
            int status = task.getStatus();
            if (status == STATE_PREPARE || status == STATE_DOWNLOADING || status == STATE_WAITING) {
                cancelTask(task.getTaskId());
            }
        }
    }

    /** Downloads the file again from the start, its old file and progress dropped. */
    public void redownload(long taskId) {
        FileDownloadTask task;
        synchronized (this) {
            task = stopTask(taskId);
            if (task == null) {
                return;
            }
            task.setProgress(0, 0);
        }
        deleteFiles(task, true);
        mDb.update(task);
        startTask(taskId);
    }

    /**
     * Forgets the task, stopping it first. A finished file stays on disk; the part of an
     * unfinished one goes.
     */
    public void removeTask(long taskId) {
        FileDownloadTask task;
        synchronized (this) {
            task = mTasks.remove(taskId);
            if (task == null) {
                return;
            }
            stopRunner(task);
        }
        deleteFiles(task, false);
        mDb.delete(taskId);
        notifyHandlers(MSG_REMOVE, taskId, 0, 0);
    }

    @Override
    public synchronized Task getTask(long taskId) {
        return mTasks.get(taskId);
    }

    /** The task of the file with this subId and type, or null. */
    public synchronized Task getTask(long subId, int type) {
        for (FileDownloadTask task : mTasks.values()) {
            SimpleFile file = task.getSimpleFile();
            if (file.getSubId() == subId && file.getType() == type) {
                return task;
            }
        }
        return null;
    }

    /** Id of the task of the file with this subId and type, or -1. */
    public long getTaskIdWithSubId(long subId, int type) {
        Task task = getTask(subId, type);
        return task == null ? -1 : task.getTaskId();
    }

    /** Whether the task stopped on a failure or with the process, rather than paused by the user. */
    public synchronized boolean isStalled(long taskId) {
        FileDownloadTask task = mTasks.get(taskId);
        return task != null && task.getStatus() == STATE_STOPPED && task.mStalled;
    }

    /** All tasks, oldest first; the list is a copy. */
    @Override
    public synchronized List<Task> getTasks() {
        return new ArrayList<Task>(mTasks.values());
    }

    @Override
    public synchronized int getTaskState(long taskId) {
        FileDownloadTask task = mTasks.get(taskId);
        return task == null ? STATE_NONE : task.getStatus();
    }

    public synchronized int getRunningTaskCount() {
        int count = 0;
        for (FileDownloadTask task : mTasks.values()) {
            int status = task.getStatus();
            if (status == STATE_PREPARE || status == STATE_DOWNLOADING) {
                count++;
            }
        }
        return count;
    }

    public synchronized int getWaitingTaskCount() {
        int count = 0;
        for (FileDownloadTask task : mTasks.values()) {
            if (task.getStatus() == STATE_WAITING) {
                count++;
            }
        }
        return count;
    }

    /** Stops the task's runner and marks it stopped; null when there is no such task. */
    private synchronized FileDownloadTask stopTask(long taskId) {
        FileDownloadTask task = mTasks.get(taskId);
        if (task != null) {
            stopRunner(task);
            task.setStatus(STATE_STOPPED);
        }
        return task;
    }

    private void stopRunner(FileDownloadTask task) {
        if (task.mRunner != null) {
            task.mRunner.cancel();
            task.mRunner = null;
        }
    }

    private static void deleteFiles(FileDownloadTask task, boolean finishedToo) {
        String path = task.getFileSavePath();
        if (path == null) {
            return;
        }
        new File(path + ".tmp").delete();
        if (finishedToo) {
            new File(path).delete();
        }
    }

    /** One run of a task on the pool; its events count only while it is the task's run. */
    final class TaskRunner extends FileDownloader {

        private final FileDownloadTask mTask;

        TaskRunner(FileDownloadTask task, String url) {
            super(task.getTaskId(), url, task.getFileSavePath(), null);
            mTask = task;
        }

        private boolean isCurrent() {
            synchronized (FileDownloadManager.this) {
                return mTask.mRunner == this;
            }
        }

        @Override
        public void run() {
            synchronized (mTask.mFileLock) {
                synchronized (FileDownloadManager.this) {
                    if (mTask.mRunner != this) {
                        return;
                    }
                    mTask.setStatus(STATE_PREPARE);
                }
                notifyHandlers(MSG_PREPARE, mTask.getTaskId(), 0, 0);
                if (mTask.getFileSavePath() == null) {
                    onFailed(ERROR_UNMOUNT);
                } else if (mTask.getSimpleFile().getUrl() == null) {
                    onFailed(ERROR_URL);
                } else {
                    super.run();
                }
            }
        }

        @Override
        protected void onPrepared(long total, long current) {
            if (!isCurrent()) return;
            mTask.setProgress(current, total);
            mDb.update(mTask);
        }

        @Override
        protected void onStarted(long current, long total) {
            synchronized (FileDownloadManager.this) {
                if (mTask.mRunner != this) return;
                mTask.setStatus(STATE_DOWNLOADING);
            }
            mDb.update(mTask);
            notifyHandlers(MSG_START, mTask.getTaskId(), current, total);
        }

        @Override
        protected void onProgressed(long total, long current) {
            if (!isCurrent()) return;
            mTask.setProgress(current, total);
            mDb.update(mTask);
            notifyHandlers(MSG_PROGRESS, mTask.getTaskId(), current, total);
        }

        @Override
        protected void onCompleted() {
            synchronized (FileDownloadManager.this) {
                if (mTask.mRunner != this) return;
                mTask.mRunner = null;
                mTask.setStatus(STATE_COMPLETE);
            }
            mDb.update(mTask);
            notifyHandlers(MSG_COMPLETE, mTask.getTaskId(), 0, 0);
        }

        @Override
        protected void onFailed(int errorCode) {
            synchronized (FileDownloadManager.this) {
                if (mTask.mRunner != this) return;
                mTask.mRunner = null;
                mTask.setStatus(STATE_STOPPED);
                mTask.mStalled = true;
            }
            mDb.update(mTask);
            notifyHandlers(MSG_ERROR, mTask.getTaskId(), errorCode, 0);
        }

        @Override
        protected void onCancelled() {
            // cancelTask, redownload or removeTask already set the state and told the handlers;
            // only the position reached is kept.
            synchronized (FileDownloadManager.this) {
                if (!mTasks.containsKey(mTask.getTaskId()) || mTask.mRunner != null) return;
                mTask.setProgress(getCurrent(), getTotal());
            }
            mDb.update(mTask);
        }
    }
}
