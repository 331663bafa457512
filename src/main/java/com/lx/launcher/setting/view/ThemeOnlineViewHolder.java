package com.lx.launcher.setting.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one theme row, kept in the row's tag so they are looked up once.
 */
class ThemeOnlineViewHolder {
	final ThemeOnlineAdapter adapter;
	ImageView image;
	ImageView image2;
	TextView subtitle;
	TextView applyButton;
	TextView title;

	ThemeOnlineViewHolder(ThemeOnlineAdapter adapter) {
		this.adapter = adapter;
	}
}
