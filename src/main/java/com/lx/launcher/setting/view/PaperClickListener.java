/*
 * Sends a tap to ThemeDetailView2.handleExtraAction with kind 2. The lock and screenshot buttons
 * pass 3 and 0.
 */
package com.lx.launcher.setting.view;

import android.view.View;

/** Gets the theme's wallpaper picture. */
class PaperClickListener implements View.OnClickListener {
	final ThemeDetailView2 view;

	PaperClickListener(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.handleExtraAction(2);
	}
}
