package com.lx.launcher.setting;

import android.view.View;

import com.lx.launcher.async.ColorNameResolver;

/** A tap on a swatch returns its colour, which the swatch carries as its id. */
class ColorPanelClickListener implements View.OnClickListener {
	final ColorPickerAct activity;

	ColorPanelClickListener(ColorPickerAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int color = v.getId();
		activity.returnResult(color, ColorNameResolver.getInstance().getColorName(color));
	}
}
