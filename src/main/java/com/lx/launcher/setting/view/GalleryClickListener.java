/*
 * Opens the gallery picker with startActivity, not for result, so this click sends no reply back
 * to the edit activity.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;

import com.lx.launcher.setting.GalleryPickAct;

class GalleryClickListener implements View.OnClickListener {

	final CellEditView host;

	GalleryClickListener(CellEditView editView) {
		host = editView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host.context, GalleryPickAct.class);
		host.activity.startActivity(intent);
	}
}
