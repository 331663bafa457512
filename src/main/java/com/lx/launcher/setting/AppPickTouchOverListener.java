package com.lx.launcher.setting;

import com.lx.launcher.setting.view.SeekButtonListener;
import com.lx.launcher.views.SeekButton;

/**
 * The app picker's switch. Switching on asks for the hidden-app password (or sets one, in
 * password mode); the answer comes back to AppPickAct as request 1001. Switching off hides the
 * hidden apps again.
 */
class AppPickTouchOverListener implements SeekButtonListener {
	final AppPickAct activity;

	AppPickTouchOverListener(AppPickAct activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChanged(SeekButton btn, boolean isOn) {
		if (isOn || activity.setPwd) {
			activity.updatePwdStatus(false);
			activity.openPwdAct();
		} else {
			activity.refreshAdapter(false);
			activity.updatePwdStatus(false);
		}
	}
}
