/*
 * Handles the download button in its default state. An item with a link goes to openLink, and any
 * other item is passed to ItemViewHelper.handleItemClick with 0. TopAppListAdapter swaps this
 * listener for DownloadActionListener2 when a download task matches the row.
 */
package com.lx.launcher.setting.view;

import android.text.TextUtils;
import android.view.View;

import com.lx.launcher.async.ItemViewHelper;
import com.lx.launcher.setting.model.AppItem;

class OpenAppClickListener implements View.OnClickListener {
	final TopAppListAdapter adapter;
	final AppItem info;

	OpenAppClickListener(TopAppListAdapter adapter, AppItem info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(info.getLink())) {
			this.adapter.owner.openLink(info.getLink());
		} else {
			ItemViewHelper.handleItemClick(adapter.owner.activity, info, 0);
		}
	}
}
