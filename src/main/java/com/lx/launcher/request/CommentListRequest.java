package com.lx.launcher.request;

import android.content.Context;

import com.app.common.request.PageInfo;
import com.app.common.task.TaskListener;
import com.lx.launcher.result.CommentListResult;

/**
 * Loads one page of a theme's comments (ThemeRlyList.aspx) into a CommentListResult. A null page
 * asks for the first page; otherwise the page after the given one is fetched. The listener gets the
 * result as Message.obj (null when nothing came back) and the refresh flag.
 */
public class CommentListRequest extends LoadTask {

    private final String mUrl;

    private final PageInfo mPage;

    private boolean mRefresh;

    public CommentListRequest(Context context, String url, PageInfo page) {
        super(context);
        mUrl = url;
        mPage = page;
    }

    /**
     * A refresh fetches from the server, never from the cached first page.
     */
    public CommentListRequest setRefresh(boolean refresh) {
        mRefresh = refresh;
        withMessage = refresh;
        return this;
    }

    public CommentListRequest setCallback(TaskListener listener) {
        setListener(listener);
        return this;
    }

    @Override
    protected Object load() {
        return new CommentListResult().load(context, mUrl, "", mPage, mRefresh);
    }
}
