/*
 * Finishes the light screen activity when the view it listens on is clicked.
 */
package com.lx.launcher.setting;

import android.view.View;

class LightScreenClick implements View.OnClickListener {
	final LightScreenAct activity;

	LightScreenClick(LightScreenAct lightScreenAct) {
		activity = lightScreenAct;
	}

	public void onClick(View v) {
		activity.finish();
	}

}
