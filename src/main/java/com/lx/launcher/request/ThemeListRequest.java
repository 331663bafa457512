package com.lx.launcher.request;

import android.content.Context;

import com.app.common.request.PageInfo;
import com.lx.launcher.net.ThemeList;

/**
 * Loads one page of an online theme list (ThemeList.aspx) into a ThemeList. A null page asks for
 * the first page; otherwise the page after the given one is fetched. The listener gets the
 * ThemeList as Message.obj (null when nothing came back) and the refresh flag.
 */
public class ThemeListRequest extends LoadTask {

    private final String mUrl;

    private final PageInfo mPage;

    private final String mKeyword;

    private boolean mRefresh;

    public ThemeListRequest(Context context, String url, PageInfo page, String keyword) {
        super(context);
        mUrl = url;
        mPage = page;
        mKeyword = keyword == null ? "" : keyword;
    }

    /**
     * A refresh fetches from the server, never from the cached first page.
     */
    public ThemeListRequest setRefresh(boolean refresh) {
        mRefresh = refresh;
        withMessage = refresh;
        return this;
    }

    @Override
    protected Object load() {
        return new ThemeList().load(context, mUrl, mKeyword, mPage, mRefresh);
    }
}
