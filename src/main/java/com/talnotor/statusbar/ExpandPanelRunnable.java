/*
 * Pulls down the system notification panel. It does this by calling the status bar service's
 * expand method through reflection.
 */
package com.talnotor.statusbar;

import android.os.Build;

import java.lang.reflect.Method;

class ExpandPanelRunnable implements Runnable {

	final ExpendAct activity;

	ExpandPanelRunnable(ExpendAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Bit 2 is set before the attempt, so it stays set even if the reflective call fails.
		activity.flags |= 2;
		try {
			Object statusBarService = activity.getSystemService("statusbar");
			if (statusBarService != null) {
				// SDK levels above 16 use expandNotificationsPanel. Older ones use expand.
				boolean isApi17 = Build.VERSION.SDK_INT > 16;
				String name = isApi17 ? "expandNotificationsPanel" : "expand";
				Method method = statusBarService.getClass().getMethod(name);
				if (method != null)
					method.invoke(statusBarService);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
