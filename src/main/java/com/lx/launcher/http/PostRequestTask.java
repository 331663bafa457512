package com.lx.launcher.http;

import android.content.Context;
import android.os.Message;

import com.app.common.task.BaseTask;
import com.app.common.task.TaskListener;
import com.lx.launcher.net.ResultInfoQuery;

/**
 * POSTs a form body to url. The listener gets the reply as a ResultInfoQuery in Message.obj (its
 * resultinfo code and message), or null when nothing came back.
 */
public class PostRequestTask extends BaseTask {

    private final String mUrl;

    private final String mBody;

    private ResultInfoQuery mResult;

    public PostRequestTask(Context context, String url, String body) {
        super(context);
        mUrl = url;
        mBody = body;
    }

    @Override
    public PostRequestTask setListener(TaskListener listener) {
        super.setListener(listener);
        return this;
    }

    public void start() {
        execute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // started with execute(), which passes no arguments
        return runInBackground();
    }

    @Override
    protected String runInBackground(String... params) {
        mResult = new ResultInfoQuery().load(context, mUrl, mBody);
        return null;
    }

    @Override
    protected Message createMessage() {
        Message msg = Message.obtain();
        msg.obj = mResult;
        return msg;
    }
}
