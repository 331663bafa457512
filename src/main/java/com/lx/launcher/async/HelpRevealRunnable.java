/*
 * Posted one second after showStep builds its views. For step 5 it shows the dock help layout; for
 * other steps it shows the main help layout and the skip view.
 */
package com.lx.launcher.async;

import android.view.View;
import android.widget.TextView;

import com.lx.launcher.AnallLauncher;

final class HelpRevealRunnable implements Runnable {

	final int step;
	final AnallLauncher launcher;
	final TextView view;

	HelpRevealRunnable(int step, AnallLauncher launcher, TextView view) {
		this.step = step;
		this.launcher = launcher;
		this.view = view;
	}

	public void run() {
		if (step == 5)
			launcher.dockHelpLayout.setVisibility(View.VISIBLE);
		else {
			launcher.helpLayout.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
		}
	}
}
