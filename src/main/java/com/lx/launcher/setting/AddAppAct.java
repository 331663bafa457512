/*
 * Editing screen for an app cell that is passed in through the launching Intent. A cell rebuilt
 * from the intent gets an AppCellEditor page. Results from other activities reach that editor, and
 * the editor refreshes each time the screen resumes.
 */
package com.lx.launcher.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.lx.launcher.R;
import com.lx.launcher.cell.AppCell;
import com.lx.launcher.cell.ItemInfo;
import com.lx.launcher.setting.view.AppCellEditor;

public class AddAppAct extends ViewPageAct {

	private AppCellEditor optionView = null;
	private AppCell appCell;

	@Override
	protected void initContent() {
		// fromIntent can yield null. In that case no editor page is added and optionView stays
		// null.
		appCell = (AppCell) ItemInfo.fromIntent(getIntent());
		if (appCell != null) {
			optionView = new AppCellEditor(this,
					appCell);
			this.addPage(getString(R.string.cell_option), optionView.getView());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handed to the editor. Cancelled or failed results go to the
		// base class.
		if (resultCode != Activity.RESULT_OK)
			super.onActivityResult(requestCode, resultCode, data);
		else {
			optionView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first press, so holding the key does not set the
		// result again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The editor is refreshed on every resume so that changes made in other screens show up.
		// The null check covers the case where no cell was found.
		if (this.optionView != null)
			this.optionView.refresh();
	}
}
