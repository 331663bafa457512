package com.lx.launcher.setting.view;

import android.widget.AbsListView;

class OnlineScrollListener implements AbsListView.OnScrollListener {
    final OnlinePaperPage page;

    OnlineScrollListener(OnlinePaperPage page) {
        this.page = page;
    }

    @Override
    public void onScroll(android.widget.AbsListView listView, int first, int visible, int total) {
    }

    @Override
    public void onScrollStateChanged(android.widget.AbsListView listView, int state) {
        // 0 is idle, 1 touch scroll and 2 fling. Loading pauses while moving and resumes for the
        // visible range once scrolling stops.
        switch (state) {
        case 0:
            page.loadVisibleImages();
            break;
        case 1:
            page.imageLoader.pause();
            break;
        case 2:
            page.imageLoader.pause();
            break;
        default:
            break;
        }
    }
}
