/*
 * Connects pull-to-refresh on the paper grid to the list activity: pulling down reloads, and
 * pulling up loads more.
 */
package com.lx.launcher.setting;

import android.widget.GridView;

import com.lx.launcher.R;
import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshBase;

class LockScreenPaperRefreshListener implements PullRefreshListener<GridView> {
	final LockScreenPaperListAct activity;

	LockScreenPaperRefreshListener(LockScreenPaperListAct activity) {
		this.activity = activity;
	}

	public String getLastUpdateLabel() {
		// There is no label while paging info is still missing or more pages remain. Only after
		// the last page does it show the no-more-content string.
		if (this.activity.pageInfo == null || this.activity.pageInfo.canLoadMore()) {
			return null;
		}
		return this.activity.getString(R.string.no_more_content);
	}

	public void onPullDownToRefresh(PullToRefreshBase<GridView> view) {
		this.activity.reload();
	}

	public void onPullUpToRefresh(PullToRefreshBase<GridView> view) {
		this.activity.loadMore();
	}
}
