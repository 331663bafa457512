/*
 * Callback run after an ad's close button hides the banner.
 */
package com.lx.launcher.async;

public interface AdDismissListener {
	void onDismiss();
}
