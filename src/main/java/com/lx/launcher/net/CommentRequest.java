package com.lx.launcher.net;

import android.content.Context;

import com.app.common.task.TaskListener;
import com.lx.launcher.request.LoadTask;

/**
 * Posts a comment on a theme (ThemeRlyAdd.aspx with the query given). The listener gets the
 * ResultQuery as Message.obj: the server's message in result, its code in the header.
 */
public class CommentRequest extends LoadTask {

    private final String mUrl;

    private final String mParams;

    public CommentRequest(Context context, String url, String params) {
        super(context);
        mUrl = url;
        mParams = params;
    }

    @Override
    public CommentRequest setListener(TaskListener listener) {
        super.setListener(listener);
        return this;
    }

    @Override
    protected Object load() {
        return new ResultQuery().load(context, mUrl, mParams);
    }
}
