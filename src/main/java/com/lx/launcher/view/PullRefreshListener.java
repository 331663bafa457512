package com.lx.launcher.view;

/**
 * Callbacks of a PullToRefreshBase: pull-down refreshes, pull-up (reaching the end) loads more.
 * getLastUpdateLabel gives the text shown while loading.
 */
public interface PullRefreshListener<V extends android.widget.AbsListView> {
    void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

    void onPullUpToRefresh(PullToRefreshBase<V> refreshView);

    String getLastUpdateLabel();
}
