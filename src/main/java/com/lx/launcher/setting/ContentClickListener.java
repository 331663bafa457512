package com.lx.launcher.setting;

import android.view.View;

/** The "more" mark shows or hides the confirm and cancel bar. */
class ContentClickListener implements View.OnClickListener {
	final SettingDeskItemsAct activity;

	ContentClickListener(SettingDeskItemsAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		View bar = activity.bottomBar;
		bar.setVisibility(bar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
