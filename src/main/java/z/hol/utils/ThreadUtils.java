package z.hol.utils;

import android.os.AsyncTask;

/**
 * Starting, checking and cancelling AsyncTasks.
 */
public class ThreadUtils {

    /** Whether {@code task} exists, has not finished and was not cancelled. */
    public static boolean isAsyncTaskRunning(AsyncTask<?, ?, ?> task) {
        return task != null && !task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED;
    }

    /** Cancels {@code task} (interrupting it) when it is still running. */
    public static void cancelAsyncTask(AsyncTask<?, ?, ?> task) {
        if (isAsyncTaskRunning(task)) {
            task.cancel(true);
        }
    }

    /** Runs {@code task} on the pool, beside other tasks rather than queued behind them. */
    @SafeVarargs
    public static <P> void compatAsyncTaskExecute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
