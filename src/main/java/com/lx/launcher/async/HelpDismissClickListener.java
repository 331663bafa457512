/*
 * Tapping a help tip marks the current step seen, then shows the next unseen step, searching from
 * step 1.
 */
package com.lx.launcher.async;

import android.view.View;

import com.lx.launcher.AnallLauncher;

final class HelpDismissClickListener implements View.OnClickListener {

	final AnallLauncher launcher;

	HelpDismissClickListener(AnallLauncher launcher) {
		this.launcher = launcher;
	}

	public void onClick(View view) {
		HelpGuide.resetHelp(launcher);
		HelpGuide.showStep(launcher, 0);
	}
}
