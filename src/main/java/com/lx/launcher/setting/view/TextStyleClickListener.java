/*
 * Opens the text style picker with the item's text color, gravity and title, so the picker starts
 * from the current values; the reply arrives under request code 6.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;

import com.lx.launcher.setting.TextStylePickAct;

class TextStyleClickListener implements View.OnClickListener {

	final CellEditView host;

	TextStyleClickListener(CellEditView editView) {
		host = editView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host.context, TextStylePickAct.class);
		intent.putExtra("text_color", host.item.textColor);
		intent.putExtra("text_gravity", host.item.getGravity());
		intent.putExtra("text_name", host.item.title);
		host.activity.startActivityForResult(intent, 6);
	}
}
