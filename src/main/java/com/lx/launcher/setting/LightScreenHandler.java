/*
 * Finishes the light screen activity when it receives message 101, so a posted or delayed message
 * with that code closes the screen.
 */
package com.lx.launcher.setting;

import android.os.Handler;
import android.os.Message;

class LightScreenHandler extends Handler {
	final LightScreenAct activity;

	LightScreenHandler(LightScreenAct lightScreenAct) {
		activity = lightScreenAct;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 101) {
			activity.finish();
		}
	}
}
