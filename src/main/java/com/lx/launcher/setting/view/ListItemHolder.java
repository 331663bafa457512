/*
 * View cache for one row of a download list adapter. It holds the row's icon, texts, container and
 * progress bar so a recycled row skips view lookups.
 */
package com.lx.launcher.setting.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class ListItemHolder {
	final DownloadAdapter owner;
	ImageView icon;
	TextView title;
	LinearLayout container;
	ProgressBar progress;
	TextView downloadCount;
	TextView intro;
	TextView sizeText;

	ListItemHolder(DownloadAdapter owner) {
		this.owner = owner;
	}
}
