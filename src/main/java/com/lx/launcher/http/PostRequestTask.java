package com.lx.launcher.http;

import android.content.Context;

import com.app.common.task.TaskListener;
import com.lx.launcher.net.ResultInfoQuery;
import com.lx.launcher.request.LoadTask;

/**
 * POSTs a form body to url. The listener gets the reply as a ResultInfoQuery in Message.obj (its
 * resultinfo code and message), or null when nothing came back.
 */
public class PostRequestTask extends LoadTask {

    private final String mUrl;

    private final String mBody;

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

    @Override
    protected Object load() {
        return new ResultInfoQuery().load(context, mUrl, mBody);
    }
}
