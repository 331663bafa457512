/*
 * Pauses page.imageLoader while the list is dragged or flung, and once scrolling stops calls
 * preloadImages to set the visible range and resume loading, so images are fetched for rows at
 * rest.
 */
package com.lx.launcher.setting.view;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ThemeOnlineScrollListener implements OnScrollListener {

	final ThemeOnlinePage page;
	
	ThemeOnlineScrollListener(ThemeOnlinePage page){
		this.page=page;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			page.preloadImages();
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			page.imageLoader.pause();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			page.imageLoader.pause();
			break;
		}
	}
}
