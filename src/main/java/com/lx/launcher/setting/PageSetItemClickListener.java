package com.lx.launcher.setting;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a menu item turns to its page. */
class PageSetItemClickListener implements AdapterView.OnItemClickListener {
	final PageSetAct activity;

	PageSetItemClickListener(PageSetAct activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long count) {
		activity.setPage(position);
	}
}
