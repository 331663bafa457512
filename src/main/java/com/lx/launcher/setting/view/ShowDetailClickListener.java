/*
 * Action button handler of the theme detail page; it asks the detail activity to share its theme.
 */
package com.lx.launcher.setting.view;

import android.view.View;

class ShowDetailClickListener implements View.OnClickListener {

	final ThemeDetailView owner;

	ShowDetailClickListener(ThemeDetailView detailView) {
		owner = detailView;
	}

	@Override
	public void onClick(View v) {
		owner.activity.shareTheme();
	}
}
