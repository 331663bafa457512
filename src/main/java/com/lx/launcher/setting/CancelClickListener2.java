package com.lx.launcher.setting;

import android.app.Activity;
import android.view.View;

/** Cancel closes the page with nothing for the caller. */
class CancelClickListener2 implements View.OnClickListener {
	final SettingDeskItemsAct activity;

	CancelClickListener2(SettingDeskItemsAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
