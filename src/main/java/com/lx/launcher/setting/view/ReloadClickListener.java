/*
 * Hands the click to the edit view's reload method and changes no other state.
 */
package com.lx.launcher.setting.view;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	final CellEditView host;

	ReloadClickListener(CellEditView editView) {
		host = editView;
	}

	@Override
	public void onClick(View v) {
		host.reload();
	}
}
