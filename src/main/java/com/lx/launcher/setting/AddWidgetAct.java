/*
 * Editing screen for a widget cell that is passed in through the launching Intent. If no cell can
 * be rebuilt, the activity finishes without a page. Otherwise a WidgetCellEditor page is shown,
 * receives successful activity results, and refreshes on every resume.
 */
package com.lx.launcher.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.lx.launcher.R;
import com.lx.launcher.cell.ItemInfo;
import com.lx.launcher.cell.WidgetCell;
import com.lx.launcher.setting.view.WidgetCellEditor;

public class AddWidgetAct extends ViewPageAct {

	private WidgetCellEditor optionView = null;
	private WidgetCell widgetCell;

	@Override
	protected void initContent() {
		widgetCell = (WidgetCell) ItemInfo.fromIntent(getIntent());
		// Without a cell there is nothing to edit, so the activity closes right away and
		// optionView stays null.
		if (widgetCell == null) {
			this.finish();
			return;
		}
		optionView = new WidgetCellEditor(this,
				widgetCell);
		this.addPage(getString(R.string.cell_option), optionView.getView());
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Successful results go to the editor. Any other result goes to the base class.
		if (resultCode != Activity.RESULT_OK)
			super.onActivityResult(requestCode, resultCode, data);
		else {
			optionView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, sets RESULT_CANCELED before the default
		// back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The editor is refreshed so that changes made in screens opened from it appear when the
		// user returns.
		this.optionView.refresh();
	}
}
