/*
 * Caches one row's views and the AppInfo it is showing. The adapter sets it as the tag of the row
 * and of each control so that the listeners can reach the item.
 */
package com.talnotor.statusbar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lx.launcher.views.SeekButton;

class ViewHolder {

	final AppListAdapter adapter;
	AppInfo info;
	ImageView icon;
	TextView title;
	SeekButton toggle;
	/**
	 * This is the option panel that is shown and hidden through the activity's expandedView.
	 */
	View container;
	CheckBox stateCheck;
	CheckBox toastCheck;
	CheckBox tileCheck;
	CheckBox lockCheck;

	ViewHolder(AppListAdapter adapter) {
		this.adapter = adapter;
	}
	
}
