package com.lx.launcher.setting;

import android.app.Activity;
import android.view.View;

/** Confirm closes the page and hands the caller what it now holds. */
class ConfirmClickListener implements View.OnClickListener {
	final SettingDeskItemsAct activity;

	ConfirmClickListener(SettingDeskItemsAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_OK, activity.getIntent());
		activity.finish();
	}
}
