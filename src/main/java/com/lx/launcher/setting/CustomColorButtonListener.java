package com.lx.launcher.setting;

import android.view.View;

/** The custom colours button opens the dialog with no slot, so its colour is returned. */
class CustomColorButtonListener implements View.OnClickListener {
	final ColorPickerAct activity;

	CustomColorButtonListener(ColorPickerAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showColorDialog(null);
	}
}
