package com.lx.launcher.setting.view;

import android.view.View;

/** With enough points the download starts; with too few nothing is taken. */
class PointsDownloadConfirmListener implements View.OnClickListener {
	final ThemeDetailView2 view;

	PointsDownloadConfirmListener(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.userPoints >= view.themeAct.theme.points) {
			view.toggleDownload();
		}
	}
}
