package com.lx.launcher.setting.view;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one grid cell, kept in the cell's tag so the lookups happen only once.
 */
class ThemeMainViewHolder {
	final ThemeMainAdapter adapter;
	LinearLayout loading;
	FrameLayout cover;
	ImageView screenshot;
	TextView title;
	TextView downloads;

	ThemeMainViewHolder(ThemeMainAdapter adapter) {
		this.adapter = adapter;
	}
}
