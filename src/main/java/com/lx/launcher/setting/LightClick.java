/*
 * On click, marks the state view false and then asks the activity to toggle the light, in that
 * order.
 */
package com.lx.launcher.setting;

import android.view.View;

class LightClick implements View.OnClickListener {

	final LightAct activity;

	LightClick(LightAct lightAct) {
		activity = lightAct;
	}

	public void onClick(View view) {
		activity.stateView.updateState(Boolean.valueOf(false));
		activity.toggleLight();
	}
}
