/*
 * Row click for an app. It passes the item's id, download URL and link to openApp, which chooses
 * between launching the URL, following the link and opening the detail screen.
 */
package com.lx.launcher.setting.view;

import android.view.View;

import com.lx.launcher.setting.model.AppItem;

class ItemClickListener implements View.OnClickListener {
	final TopAppListAdapter adapter;
	final AppItem info;

	ItemClickListener(TopAppListAdapter adapter, AppItem info) {
		this.adapter = adapter;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		this.adapter.owner.openApp(info.getId(), info.getUrl(),
				info.getLink());
	}
}
