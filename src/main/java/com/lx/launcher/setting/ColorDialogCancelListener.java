package com.lx.launcher.setting;

import android.content.DialogInterface;

/** Cancel in the colour dialog drops the pending slot edit. */
class ColorDialogCancelListener implements DialogInterface.OnClickListener {
	final ColorPickerAct activity;

	ColorDialogCancelListener(ColorPickerAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.customFlag = false;
	}
}
