package com.lx.launcher.setting.view;

import android.view.View;

class ShowDetailClickListener implements View.OnClickListener {

	final ThemeDetailView owner;

	ShowDetailClickListener(ThemeDetailView v) {
		owner = v;
	}

	@Override
	public void onClick(View v) {
		owner.activity.shareTheme();
	}
}
