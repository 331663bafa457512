/*
 * Forwards any click on its view to the hidden-app password activity's submit step.
 */
package com.lx.launcher.setting;

import android.view.View;

class HiddenAppPwdCheckClick implements View.OnClickListener {

	final HiddenAppPwdAct activity;

	HiddenAppPwdCheckClick(HiddenAppPwdAct hiddenAppPwdAct) {
		activity = hiddenAppPwdAct;
	}

	public void onClick(View v) {
		activity.submit();
	}

}
