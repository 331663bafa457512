/*
 * Per-page load status for the paper detail screen, kept as an ImageView's tag. state starts at 0
 * and both flags start false.
 */
package com.lx.launcher.setting;

import android.widget.ProgressBar;

class LockScreenPaperItemHolder {
	public ProgressBar progressBar;
	public boolean loading;
	public boolean loaded;
	public int state;
	final LockScreenPaperDetailAct activity;

	LockScreenPaperItemHolder(LockScreenPaperDetailAct activity) {
		this.activity = activity;
		this.state = 0;
		this.loading = false;
		this.loaded = false;
	}
}
