package com.lx.launcher.setting.view;

import android.view.View;

/** The more button shows or hides the row of extra downloads (apk, screenshot, wallpaper, lock). */
class MoreClickListener implements View.OnClickListener {
	final ThemeDetailView2 view;

	MoreClickListener(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.downloadVisibility = view.downloadVisibility == View.VISIBLE ? View.GONE : View.VISIBLE;
		view.downloadLayout.setVisibility(view.downloadVisibility);
	}
}
