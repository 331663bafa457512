/*
 * Opens the size picker with the item's current size in extral_info, and expects the chosen size
 * back under request code 2.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;

import com.lx.launcher.setting.SizePickAct;

class SizeClickListener implements View.OnClickListener {

	final CellEditView host;

	SizeClickListener(CellEditView editView) {
		host = editView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host.context, SizePickAct.class);
		intent.putExtra("extral_info", host.item.getSize());
		host.activity.startActivityForResult(intent, 2);
	}
}
