/*
 * Pauses the page's image loader while the grid is touched or flung; when scrolling stops, it
 * limits the loader to the visible cells and resumes it, so thumbnails are not loaded while the
 * grid moves.
 */
package com.lx.launcher.setting.view;

import android.widget.AbsListView;

class ThemeListScrollListener implements AbsListView.OnScrollListener {
    final ThemeListPage owner;

    ThemeListScrollListener(ThemeListPage owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                owner.loadVisibleThumbnails();
                break;
            case SCROLL_STATE_FLING:
                owner.mImageLoader.pause();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                owner.mImageLoader.pause();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
