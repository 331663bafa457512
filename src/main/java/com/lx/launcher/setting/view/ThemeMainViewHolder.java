package com.lx.launcher.setting.view;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.setting.model.ThemeItem;

/**
 * Views of one grid cell, kept in the cell's tag so the lookups happen only once. item is the
 * theme currently bound to it.
 */
class ThemeMainViewHolder {
	final ThemeMainAdapter adapter;
	LinearLayout loading;
	FrameLayout cover;
	ImageView screenshot;
	TextView title;
	TextView downloads;
	ThemeItem item;

	ThemeMainViewHolder(ThemeMainAdapter adapter) {
		this.adapter = adapter;
	}
}
