/*
 * On click, closes the hidden-app password activity by finishing it with a false result rather
 * than a plain finish.
 */
package com.lx.launcher.setting;

import android.view.View;

class HiddenAppPwdCloseClick implements View.OnClickListener {
	final HiddenAppPwdAct activity;

	HiddenAppPwdCloseClick(HiddenAppPwdAct hiddenAppPwdAct) {
		activity = hiddenAppPwdAct;
	}

	public void onClick(View v) {
		activity.finishWithResult(false);
	}

}
