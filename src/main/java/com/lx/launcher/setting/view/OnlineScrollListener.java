/*
 * Watches the online grid's scroll state to control image loading through OnlinePaperPage; scroll
 * positions themselves are not used.
 */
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
        // Loading pauses while moving and resumes for the visible range once scrolling stops.
        switch (state) {
        case SCROLL_STATE_IDLE:
            // Hands the loader the now-visible range and restarts it.
            page.loadVisibleImages();
            break;
        case SCROLL_STATE_TOUCH_SCROLL:
            page.imageLoader.pause();
            break;
        case SCROLL_STATE_FLING:
            page.imageLoader.pause();
            break;
        // Any other state leaves the loader as it is.
        default:
            break;
        }
    }
}
