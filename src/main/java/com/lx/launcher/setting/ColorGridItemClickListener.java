package com.lx.launcher.setting;

import android.view.View;
import android.widget.AdapterView;

import com.lx.launcher.setting.model.ColorItem;

import java.util.ArrayList;

/** A tap in the grid of more colours returns that colour and its name. */
class ColorGridItemClickListener implements AdapterView.OnItemClickListener {
	final ColorPickerAct activity;
	final ArrayList<ColorItem> colors;

	ColorGridItemClickListener(ColorPickerAct activity, ArrayList<ColorItem> colors) {
		this.activity = activity;
		this.colors = colors;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ColorItem item = colors.get(position);
		activity.returnResult(item.getColor(), item.getName());
	}
}
