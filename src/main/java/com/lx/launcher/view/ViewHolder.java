package com.lx.launcher.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of one row of the download list.
 */
class ViewHolder {
	final DownloadListAdapter adapter;

	ImageView icon;
	TextView title;
	LinearLayout rate;
	ProgressBar progress;
	TextView percent;
	TextView status;
	TextView action;

	ViewHolder(DownloadListAdapter adapter) {
		this.adapter = adapter;
	}
}
