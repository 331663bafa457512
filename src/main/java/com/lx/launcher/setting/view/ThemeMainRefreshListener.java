package com.lx.launcher.setting.view;

import android.widget.ListView;

import com.lx.launcher.view.PullToRefreshBase;

/**
 * Pulling the theme category list down loads it again from the server.
 */
class ThemeMainRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final ThemeMainPage page;

	ThemeMainRefreshListener(ThemeMainPage page) {
		this.page = page;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		page.loadPage(true);
	}

	@Override
	public String getRefreshText() {
		return null;
	}
}
