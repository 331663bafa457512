/*
 * Keeps the views of one app row so that TopAppListAdapter does not look them up again. The five
 * star views are separate image slots.
 */
package com.lx.launcher.setting.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches an app row's child views for TopAppListAdapter.
 */
class ItemHolder {
	final TopAppListAdapter adapter;
	TextView title;
	TextView downloadCount;
	TextView intro;
	TextView download;
	ImageView icon;
	ImageView star1;
	ImageView star2;
	ImageView star3;
	ImageView star4;
	ImageView star5;

	ItemHolder(TopAppListAdapter adapter) {
		this.adapter = adapter;
	}
}
