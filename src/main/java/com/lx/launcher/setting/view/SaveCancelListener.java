package com.lx.launcher.setting.view;

import android.view.View;

class SaveCancelListener implements View.OnClickListener {

	final SaveThemeClickListener owner;

	SaveCancelListener(SaveThemeClickListener v) {
		owner = v;
	}

	/**
	 * Empty: cancelling the name dialog saves nothing.
	 */
	@Override
	public void onClick(View v) {
	}
}
