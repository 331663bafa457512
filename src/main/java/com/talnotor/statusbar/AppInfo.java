/*
 * Holds one installed app's identity, icon, label and monitored flag for the list.
 */
package com.talnotor.statusbar;

import android.graphics.drawable.Drawable;

class AppInfo {

	final StatusBarListen owner;
	String packageName;
	Drawable icon;
	String label;
	boolean checked;

	AppInfo(StatusBarListen owner) {
		this.owner = owner;
	}
}
