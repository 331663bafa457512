package com.lx.launcher.setting.view;

import android.widget.ListView;

import com.lx.launcher.view.PullToRefreshBase;

/**
 * Pulling the comment list down loads its first page again.
 */
class CommentRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final ThemeDetailView2 view;

	CommentRefreshListener(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		view.loadComments(true);
	}

	@Override
	public String getRefreshText() {
		return null;
	}
}
