/*
 * Connects the online tab's pull-to-refresh grid to its loader: pulling down reloads from the
 * first page, and pulling up fetches the page after the last one received.
 */
package com.lx.launcher.setting.view;

import android.widget.GridView;

import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshBase;

class OnlineRefreshListener2 implements PullRefreshListener<GridView> {

    final OnlineThemeTab owner;

    OnlineRefreshListener2(OnlineThemeTab owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        owner.loadData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        owner.loadData(false);
    }

    @Override
    public String getLastUpdateLabel() {
        // No last-update text is offered to the refresh view.
        return null;
    }
}
