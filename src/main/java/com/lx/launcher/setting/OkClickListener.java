package com.lx.launcher.setting;

import android.view.View;

/** Checks and stores the typed password. */
class OkClickListener implements View.OnClickListener {

	final PwdSetAct activity;

	OkClickListener(PwdSetAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.initViews();
	}
}
