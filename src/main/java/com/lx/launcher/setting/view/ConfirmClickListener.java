/*
 * Finishes the edit activity with RESULT_OK and a fresh intent filled by the edited item, the same
 * result as the confirm case of CellEditClickListener.
 */
package com.lx.launcher.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

	final CellEditView host;

	ConfirmClickListener(CellEditView editView) {
		host = editView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		host.item.fillIntent(intent);
		host.activity.setResult(Activity.RESULT_OK, intent);
		host.activity.finish();
	}
}
