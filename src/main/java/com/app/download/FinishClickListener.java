/*
 * Closes the download manager screen when the title bar's left button is clicked.
 */
package com.app.download;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final DownloadManagerAct activity;

	FinishClickListener(DownloadManagerAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
