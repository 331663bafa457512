/*
 * Drives paging for the pull-to-refresh list. Pulling down restarts from the first page through
 * loadData(true), and pulling up asks for the next page using the current pagination. The label
 * returns the no-more-content text only when a pagination object exists and reports no loaded
 * pages; otherwise it returns null.
 */
package com.lx.launcher.setting.view;

import android.widget.ListView;

import com.lx.launcher.R;
import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshBase;

class PageRefreshListener implements PullRefreshListener<ListView> {
    final TopAppPageView owner;

    PageRefreshListener(TopAppPageView owner) {
        this.owner = owner;
    }

    @Override
    public String getLastUpdateLabel() {
        if (owner.pagination != null && !owner.pagination.hasLoadedPages()) {
            return owner.activity.getString(R.string.no_more_content);
        }
        return null;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.loadData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.loadData(false);
    }
}
