/*
 * Skip action: removes every help view and stores mask 31, at which showStep returns without
 * showing any step.
 */
package com.lx.launcher.async;

import android.view.View;

import com.lx.launcher.AnallLauncher;

final class HelpFinishClickListener implements View.OnClickListener {

	final AnallLauncher launcher;

	HelpFinishClickListener(AnallLauncher launcher) {
		this.launcher = launcher;
	}

	public void onClick(View view) {
		HelpGuide.clearViews(launcher);
		launcher.settings.setHelpMask(31);
	}
}
