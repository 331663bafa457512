/*
 * Handles the hidden-app password switch. Turning it on opens the password screen. Turning it off
 * updates the status line and stores an empty password.
 */
package com.talnotor.statusbar;

import android.content.Intent;

import com.lx.launcher.R;
import com.lx.launcher.setting.HiddenAppPwdAct;
import com.lx.launcher.views.SeekButton;
import com.lx.launcher.setting.view.SeekButtonListener;

class HiddenAppSwitchListener implements SeekButtonListener {

	final StatusBarListen activity;

	HiddenAppSwitchListener(StatusBarListen activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChanged(SeekButton button, boolean state) {
		if (state) {
			activity.startActivity(new Intent(activity,
					HiddenAppPwdAct.class));
		} else {
			activity.pwdStatusText.setText(String.format(activity
					.getString(R.string.hidden_app_pwd_status),
					activity.getString(R.string.close)));
			// The status text is written right away, while the on path leaves that to the opened
			// screen.
			activity.config.setHiddenAppPwd("");
		}
	}
	
}
