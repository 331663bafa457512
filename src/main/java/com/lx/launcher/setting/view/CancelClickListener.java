/*
 * Closes the edit activity with RESULT_CANCELED when clicked, so the caller gets no changed item
 * data back.
 */
package com.lx.launcher.setting.view;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

	final CellEditView host;

	CancelClickListener(CellEditView editView) {
		host = editView;
	}

	@Override
	public void onClick(View v) {
		host.activity.setResult(Activity.RESULT_CANCELED);
		host.activity.finish();
	}
}
