/*
 * Pauses panel.imageLoader during touch scrolling and flings, and calls panel.preloadVisibleImages
 * once the list is idle, so image loading is held back while the list moves and picks up again for
 * the rows left on screen.
 */
package com.lx.launcher.setting.view;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ThemeViewScrollListener implements OnScrollListener {

	final MainThemeTab panel;

	ThemeViewScrollListener(MainThemeTab panel) {
		this.panel = panel;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			panel.preloadVisibleImages();
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			panel.imageLoader.pause();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			panel.imageLoader.pause();
			break;
		}
	}

}
