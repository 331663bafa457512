/*
 * Long-press on a help highlight frame. For step 1 it marks the step seen and runs the launcher's
 * normal long-click on the highlighted cell. For step 5 it does the same for dock child 1.
 * Returning true consumes the press in every step.
 */
package com.lx.launcher.async;

import android.view.View;

import com.lx.launcher.AnallLauncher;
import com.lx.launcher.views.CellView;

final class HelpLongClickListener implements View.OnLongClickListener {

	final int step;
	final AnallLauncher launcher;
	final CellView cell;

	HelpLongClickListener(int step, AnallLauncher launcher, CellView cell) {
		this.step = step;
		this.launcher = launcher;
		this.cell = cell;
	}

	public boolean onLongClick(View view) {
		if (step == 1) {
			HelpGuide.resetHelp(launcher);
			if (cell != null)
				launcher.onCellLongClick(cell);
		} else if (step == 5) {
			HelpGuide.resetHelp(launcher);
			launcher.onDockItemLongClick(launcher.dockBar,
					launcher.dockBar.getChildAt(1), 1, 0L);
		}
		return true;
	}
}
