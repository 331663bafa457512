package com.lx.launcher.setting;

import android.view.View;

/** Leaves the password screen without a change. */
class CancelClickListener implements View.OnClickListener {

	final PwdSetAct activity;

	CancelClickListener(PwdSetAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
