/*
 * Tap on a help highlight frame. Only step 2 reacts: it opens the theme settings screen, then
 * marks the step seen and clears the help views.
 */
package com.lx.launcher.async;

import android.content.Intent;
import android.view.View;

import com.lx.launcher.AnallLauncher;
import com.lx.launcher.setting.ThemeMainAct;

final class HelpThemeClickListener implements View.OnClickListener {

	final int step;
	final AnallLauncher launcher;

	HelpThemeClickListener(int step, AnallLauncher launcher) {
		this.step = step;
		this.launcher = launcher;
	}

	public void onClick(View view) {
		if (step == 2) {
			Intent intent = new Intent(launcher, ThemeMainAct.class);
			launcher.startActivity(intent);
			HelpGuide.resetHelp(launcher);
		}
	}
}
