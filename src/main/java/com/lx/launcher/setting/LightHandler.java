/*
 * Handles two message codes for the light screen: 100 reapplies the activity's current brightness,
 * and 0 sets the state view back to true. Any other code is ignored.
 */
package com.lx.launcher.setting;

import android.os.Handler;
import android.os.Message;

class LightHandler extends Handler {
	final LightAct activity;

	LightHandler(LightAct lightAct) {
		activity = lightAct;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 100) {
			activity.setBrightness(activity.brightness);
		} else if (msg.what == 0) {
			activity.stateView.updateState(Boolean.valueOf(true));
		}
	}
}
