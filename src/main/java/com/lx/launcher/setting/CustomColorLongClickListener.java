package com.lx.launcher.setting;

import android.view.View;

import com.talnotor.colorpick.ColorPanelView;

/** A long press on a custom slot opens the dialog to edit that slot. */
class CustomColorLongClickListener implements View.OnLongClickListener {
	final ColorPickerAct activity;

	CustomColorLongClickListener(ColorPickerAct activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.customFlag = true;
		activity.showColorDialog((ColorPanelView) v);
		return true;
	}
}
