package com.lx.launcher.setting.view;

import android.widget.ImageView;
import android.widget.TextView;

import com.lx.launcher.setting.model.ThemeItem;

/**
 * Views of one theme row, kept in the row's tag so they are looked up once. theme is the item
 * currently bound to it.
 */
class ThemeOnlineViewHolder {
	final ThemeOnlineAdapter adapter;
	ImageView image;
	ImageView image2;
	TextView subtitle;
	TextView applyButton;
	TextView title;
	ThemeItem theme;

	ThemeOnlineViewHolder(ThemeOnlineAdapter adapter) {
		this.adapter = adapter;
	}
}
