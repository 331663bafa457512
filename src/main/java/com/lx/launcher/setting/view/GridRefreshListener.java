/*
 * Connects the pull-to-refresh grid to ThemeListPage: pulling down reloads the first page, and
 * pulling up fetches the page after the stored cursor.
 */
package com.lx.launcher.setting.view;

import android.widget.GridView;

import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshBase;

class GridRefreshListener implements PullRefreshListener<GridView> {
    final ThemeListPage owner;

    GridRefreshListener(ThemeListPage owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        owner.loadThemes(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        owner.loadThemes(false);
    }

    @Override
    public String getLastUpdateLabel() {
        // Returns null, so no last-update label is supplied.
        return null;
    }
}
