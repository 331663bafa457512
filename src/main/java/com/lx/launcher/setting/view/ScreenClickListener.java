/*
 * Sends a tap to ThemeDetailView2.handleExtraAction with kind 0. The wallpaper and lock buttons
 * pass 2 and 3.
 */
package com.lx.launcher.setting.view;

import android.view.View;

/** Gets the theme's screenshots picture. */
class ScreenClickListener implements View.OnClickListener {
	final ThemeDetailView2 view;

	ScreenClickListener(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.handleExtraAction(0);
	}
}
