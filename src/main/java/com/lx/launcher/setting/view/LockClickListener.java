/*
 * Sends a tap to ThemeDetailView2.handleExtraAction with kind 3. The wallpaper and screenshot
 * buttons pass 2 and 0.
 */
package com.lx.launcher.setting.view;

import android.view.View;

/** Gets the theme's lock-screen picture. */
class LockClickListener implements View.OnClickListener {
	final ThemeDetailView2 view;

	LockClickListener(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.handleExtraAction(3);
	}
}
