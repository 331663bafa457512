/*
 * Base AsyncTask that turns String params into a String result through runInBackground and reports
 * start and finish to an optional TaskListener. A static map keyed by the simple class name plus
 * taskId keeps a second task with the same key from starting. startIfIdle adds the key, and
 * onResult or onCancelled removes it. Subclasses override runInBackground, onProgress, onResult
 * and createMessage.
 */
package com.app.common.task;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.logging.util.LogUtil;

import java.util.HashMap;

@TargetApi(3)
public class BaseTask extends AsyncTask {
    protected boolean withMessage = false;
    protected int taskId;
    /**
     * Keys join the runtime class's simple name and taskId, so a DialogTask with id -1 uses
     * "DialogTask-1"; the values are placeholders only.
     */
    private final static HashMap<String, Object> runningTasks = new HashMap<String, Object>();
    public static final boolean legacyPlatform = android.os.Build.VERSION.SDK_INT < 11;
    protected Context context;

    protected TaskListener listener;

    public BaseTask(Context context) {
        // Defaults are no listener, id -1 and no message, so every task of one class made this way
        // shares one key.
        this(context, null, -1, false);
    }

    public BaseTask(Context context, TaskListener listener, int id, boolean message) {
        this.context = context;
        this.listener = listener;
        this.taskId = id;
        this.withMessage = message;
    }

    public BaseTask setListener(TaskListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseTask setWithMessage(boolean message) {
        this.withMessage = message;
        return this;
    }

    protected String runInBackground(String... params) {
        return null;
    }

    protected void onProgress(Integer... values) {
    }

    protected void onResult(String result) {// UI operation
        // Removing the key lets another task of this class and id start; a cancelled task never
        // reaches here and drops its key in onCancelled.
        runningTasks.remove(this.getClass().getSimpleName() + taskId);
        if (listener != null)
            listener.onFinish(taskId, withMessage, createMessage());
    }

    public boolean startIfIdle() {
        boolean ret = false;
        // skip if a task of the same class and id is still running
        Object tag = runningTasks.get(getClass().getSimpleName() + taskId);
        if (tag == null) {
            try {
                // executeOnExecutor exists only from API 11, so older platforms use execute; newer
                // ones run on the thread pool rather than the default executor.
                if (legacyPlatform)
                    this.execute(new String[]{""});
                else
                    this.executeOnExecutor(THREAD_POOL_EXECUTOR, new String[]{""});

                // The key is stored only after execute returns, so a task whose execute throws,
                // for example one already started, leaves no key and returns false.
                runningTasks.put(this.getClass().getSimpleName() + taskId, new Object());
                ret = true;
            }
            catch (java.lang.OutOfMemoryError e) {
                ret = false;
            }
            catch (Exception e) {
                LogUtil.error("execute one task error,msg  ", e);
                ret = false;
            }
        }
        else
            ret = false;
        return ret;
    }

    protected Message createMessage() {
        // With this default of null, onFinish receives no Message.
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return runInBackground((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onResult((String) result);
    }

    @Override
    protected void onCancelled() {
        runningTasks.remove(this.getClass().getSimpleName() + taskId);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null)
            listener.onStart(taskId, withMessage);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        onProgress((Integer[]) values);
    }
}
