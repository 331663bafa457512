package com.lx.launcher.setting;

import com.lx.launcher.view.PageSetListener;
import com.lx.launcher.views.SeekButton;

/** Hands a switch change on a page to the screen. */
class DefaultPageSetListener implements PageSetListener {
	final PageSetAct activity;

	DefaultPageSetListener(PageSetAct activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChanged(SeekButton btn, boolean isOn) {
		activity.onSeekButtonChecked(btn, isOn);
	}
}
