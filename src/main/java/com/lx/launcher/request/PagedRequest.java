package com.lx.launcher.request;

import android.content.Context;

import com.app.common.request.PageInfo;
import com.app.common.task.TaskListener;
import com.lx.launcher.net.AppList;

/**
 * Loads one page of an app store list (TopAppList.aspx, SearchList.aspx) into an AppList. A null
 * page asks for the first page; otherwise the page after the given one is fetched. The listener
 * gets the AppList as Message.obj (null when nothing came back), and true as its flag when the
 * page is appended to the earlier ones.
 */
public class PagedRequest extends LoadTask {

    private final String mUrl;

    private final PageInfo mPage;

    private final boolean mRestoreId;

    private boolean mRefresh;

    public PagedRequest(Context context, String url, PageInfo page, boolean restoreId) {
        super(context, null, -1, page != null);
        mUrl = url;
        mPage = page;
        mRestoreId = restoreId;
    }

    /**
     * A refresh fetches from the server, never from the cached first page.
     */
    public PagedRequest setRefresh(boolean refresh) {
        mRefresh = refresh;
        withMessage = !refresh && mPage != null;
        return this;
    }

    public PagedRequest setCallback(TaskListener listener) {
        setListener(listener);
        return this;
    }

    @Override
    protected Object load() {
        return new AppList().load(context, mUrl, "", mPage, mRefresh, mRestoreId);
    }
}
