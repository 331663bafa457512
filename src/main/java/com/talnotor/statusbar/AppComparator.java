/*
 * Orders app entries for the monitoring list. Checked (monitored) apps come before unchecked ones,
 * and entries in the same group are sorted by label using the locale's Collator.
 */
package com.talnotor.statusbar;

import java.text.Collator;
import java.util.Comparator;

class AppComparator implements Comparator<AppInfo> {

	final StatusBarListen activity;
	/**
	 * Taken from the default locale when the comparator is built, so labels sort by that
	 * language's rules instead of by raw char codes.
	 */
	final Collator collator;

	AppComparator(StatusBarListen activity) {
		this.activity = activity;
		this.collator = Collator.getInstance();
	}

	public int compareApps(AppInfo appInfo, AppInfo other) {
		// When both flags match, the label decides. Otherwise a checked "Zoo" sorts ahead of an
		// unchecked "Apple".
		if (appInfo.checked == other.checked)
			return collator.compare(appInfo.label, other.label);
		if (appInfo.checked)
			return -1;
		return 1;
	}
	
	@Override
	public int compare(AppInfo first, AppInfo second) {
		return compareApps(first, second);
	}
	
}
