/*
 * Connects the grid's pull gestures to OnlinePaperPage paging: pulling down restarts from the
 * first page and pulling up asks for the next one.
 */
package com.lx.launcher.setting.view;

import android.widget.GridView;

import com.lx.launcher.R;
import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshBase;

class OnlineRefreshListener implements PullRefreshListener<GridView> {
    final OnlinePaperPage page;

    OnlineRefreshListener(OnlinePaperPage page) {
        this.page = page;
    }

    @Override
    public String getLastUpdateLabel() {
        // The no-more-content label appears only after a response reports no further pages;
        // otherwise null is returned.
        if (page.pager != null && !page.pager.canLoadMore()) {
            return page.activity.getString(R.string.no_more_content);
        }
        return null;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        page.startLoad();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        page.loadMore();
    }
}
