package z.hol.net.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps download tasks and tells the registered {@link DownloadUIHandler}s what happens to them.
 * A task's state is one of {@link #STATE_NONE} (no such task), {@link #STATE_PREPARE},
 * {@link #STATE_DOWNLOADING}, {@link #STATE_STOPPED} (paused, cancelled or failed),
 * {@link #STATE_COMPLETE} and {@link #STATE_WAITING}.
 */
public abstract class AbsDownloadManager {

    public static final int STATE_NONE = -1;
    public static final int STATE_PREPARE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_COMPLETE = 3;
    public static final int STATE_WAITING = 4;

    protected static final int MSG_ADD = 1;
    protected static final int MSG_WAIT = 2;
    protected static final int MSG_PREPARE = 3;
    protected static final int MSG_START = 4;
    protected static final int MSG_PROGRESS = 5;
    protected static final int MSG_COMPLETE = 6;
    protected static final int MSG_ERROR = 7;
    protected static final int MSG_CANCEL = 8;
    protected static final int MSG_REMOVE = 9;

    private final List<DownloadUIHandler> mHandlers = new CopyOnWriteArrayList<DownloadUIHandler>();

    public static int computePercent(long total, long current) {
        return ProgressUtil.getPercent(total, current);
    }

    public void registUIHandler(DownloadUIHandler handler) {
        if (handler != null && !mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public void unregistUIHandler(DownloadUIHandler handler) {
        mHandlers.remove(handler);
    }

    public abstract Task getTask(long taskId);

    public abstract List<Task> getTasks();

    public abstract int getTaskState(long taskId);

    /** Sends one event to every registered handler, each on its own thread. */
    protected void notifyHandlers(int what, long taskId, long arg1, long arg2) {
        for (DownloadUIHandler handler : mHandlers) {
            handler.obtainMessage(what, new long[]{taskId, arg1, arg2}).sendToTarget();
        }
    }

    /** A download task, known by its id; its status is one of the manager's states. */
    public abstract static class Task {

        public abstract long getTaskId();

        public abstract int getStatus();
    }

    /**
     * Receives the manager's events on the thread that created it (the main thread when that
     * thread has no looper). filterId picks the tasks it is about; by default all.
     */
    public abstract static class DownloadUIHandler extends Handler {

        public DownloadUIHandler() {
            super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        }

        protected boolean filterId(long taskId) {
            return true;
        }

        @Override
        public void handleMessage(Message msg) {
            if (!(msg.obj instanceof long[])) {
                super.handleMessage(msg);
                return;
            }
            long[] args = (long[]) msg.obj;
            long taskId = args[0];
            if (!filterId(taskId)) {
                return;
            }
            switch (msg.what) {
                case MSG_ADD:
                    onAdd(taskId);
                    break;
                case MSG_WAIT:
                    onWait(taskId);
                    break;
                case MSG_PREPARE:
                    onPrepare(taskId);
                    break;
                case MSG_START:
                    onStart(taskId, args[1], args[2]);
                    break;
                case MSG_PROGRESS:
                    onProgress(taskId, args[1], args[2]);
                    break;
                case MSG_COMPLETE:
                    onComplete(taskId);
                    break;
                case MSG_ERROR:
                    onError(taskId, (int) args[1]);
                    break;
                case MSG_CANCEL:
                    onCancel(taskId);
                    break;
                case MSG_REMOVE:
                    onRemove(taskId);
                    break;
            }
        }

        public abstract void onAdd(long taskId);

        public abstract void onWait(long taskId);

        public abstract void onPrepare(long taskId);

        /** The transfer begins at currentPos of total bytes (total -1 when unknown). */
        public abstract void onStart(long taskId, long currentPos, long total);

        public abstract void onProgress(long taskId, long currentPos, long total);

        public abstract void onComplete(long taskId);

        public abstract void onError(long taskId, int errorCode);

        public abstract void onCancel(long taskId);

        public abstract void onRemove(long taskId);
    }
}
