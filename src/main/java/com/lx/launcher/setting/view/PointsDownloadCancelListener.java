package com.lx.launcher.setting.view;

import android.view.View;

/** Cancel: the dialog closes and nothing is downloaded. */
class PointsDownloadCancelListener implements View.OnClickListener {
	final ThemeDetailView2 view;

	PointsDownloadCancelListener(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
	}
}
