/*
 * Returns the tapped grid item to the caller as RESULT_OK and closes the picker. A Bitmap item
 * goes under "return-data", and any other item is cast to String and sent under "extral_info".
 */
package com.lx.launcher.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

class IconPickItemClick implements AdapterView.OnItemClickListener {

	final IconPickAct activity;

	IconPickItemClick(IconPickAct iconPickAct) {
		activity = iconPickAct;
	}

	public void onItemClick(AdapterView<?> adapter, View v, int position, long l) {
		Object item = adapter.getItemAtPosition(position);
		Intent intent = new Intent();
		if (item instanceof Bitmap) {
			intent.putExtra("return-data", (Bitmap) item);
		} else {
			intent.putExtra("extral_info", (String) item);
		}
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

}
