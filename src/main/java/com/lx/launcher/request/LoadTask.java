package com.lx.launcher.request;

import android.content.Context;
import android.os.Message;

import com.app.common.task.BaseTask;
import com.app.common.task.TaskListener;

/**
 * A task that loads one result on its thread; the listener gets it as Message.obj (null when
 * nothing came back). It may be started with execute() as well as with startIfIdle().
 */
public abstract class LoadTask extends BaseTask {

    private Object mResult;

    public LoadTask(Context context) {
        super(context);
    }

    public LoadTask(Context context, TaskListener listener, int id, boolean message) {
        super(context, listener, id, message);
    }

    public void start() {
        execute();
    }

    /** Loads the result; runs on the task's thread. */
    protected abstract Object load();

    @Override
    protected Object doInBackground(Object... params) {
        // execute() passes no arguments, so the String[] that BaseTask casts to may be missing
        return runInBackground();
    }

    @Override
    protected String runInBackground(String... params) {
        mResult = load();
        return null;
    }

    @Override
    protected Message createMessage() {
        Message msg = Message.obtain();
        msg.obj = mResult;
        return msg;
    }
}
