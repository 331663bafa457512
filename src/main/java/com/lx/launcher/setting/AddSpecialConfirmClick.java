/*
 * Forwards any click on the view it is attached to straight to the owning activity's confirm step.
 */
package com.lx.launcher.setting;

import android.view.View;

class AddSpecialConfirmClick implements View.OnClickListener {
	final AddSpecialAct activity;

	AddSpecialConfirmClick(AddSpecialAct addSpecialAct) {
		this.activity = addSpecialAct;
	}

	public void onClick(View v) {
		this.activity.confirm();
	}
}
