/*
 * Plain holder for one app's title, icon drawable and checked flag, set and read through accessors
 * with no checks.
 */
package com.lx.launcher.download;

import android.graphics.drawable.Drawable;

public class AppItem {
	private String title;
	private Drawable icon;
	private boolean checked;

	public String getTitle() {
		return title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Drawable getIcon() {
		return icon;
	}
}
