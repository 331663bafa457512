/*
 * Connects the list's pull gestures to ThemeOnlinePage: pulling down reloads from the first page,
 * and pulling up asks for the next page.
 */
package com.lx.launcher.setting.view;

import android.widget.ListView;

import com.lx.launcher.R;
import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshBase;

class ThemeOnlineRefreshListener implements PullRefreshListener<ListView> {

	final ThemeOnlinePage page;

	ThemeOnlineRefreshListener(ThemeOnlinePage page) {
		this.page = page;
	}

	@Override
	public String getLastUpdateLabel() {
		// Shows the no-more-content label once a page is known and its hasLoadedPages() is false;
		// otherwise returns null.
		return page.nextPage != null && !page.nextPage.hasLoadedPages() ? page.activity.getString(R.string.no_more_content)
				: null;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		page.loadPage(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		page.loadPage(false);
	}

}
