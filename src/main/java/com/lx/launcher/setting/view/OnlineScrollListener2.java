/*
 * Controls screenshot loading for the online tab's grid from the scroll state: loading pauses
 * while the user drags or flings the grid and resumes once the grid comes to rest.
 */
package com.lx.launcher.setting.view;

import android.widget.AbsListView;

class OnlineScrollListener2 implements AbsListView.OnScrollListener {

    final OnlineThemeTab owner;

    OnlineScrollListener2(OnlineThemeTab owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // At rest, preloadVisibleImages sets the loader's range to the visible cells plus
            // three and resumes it.
            owner.preloadVisibleImages();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            owner.imageLoader.pause();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            owner.imageLoader.pause();
            break;
        }
    }
}
