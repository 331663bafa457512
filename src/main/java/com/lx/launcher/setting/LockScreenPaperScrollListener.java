/*
 * Pauses the paper list's image loader while the grid is dragged or flung. Once scrolling stops,
 * it asks the activity to load the visible images.
 */
package com.lx.launcher.setting;

import android.widget.AbsListView;

class LockScreenPaperScrollListener implements AbsListView.OnScrollListener {

	final LockScreenPaperListAct activity;

	LockScreenPaperScrollListener(LockScreenPaperListAct activity) {
		this.activity = activity;
	}

	/**
	 * Per-frame scroll positions are not used; only state changes matter.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			this.activity.loadVisibleImages();
			return;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			this.activity.imageLoader.pause();
			return;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			this.activity.imageLoader.pause();
			return;
		default:
			return;
		}
	}

}
