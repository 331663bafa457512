/*
 * Builds the two picker adapters for the icon screen and binds them to their grids. Because it
 * sets adapters on views, it has to run on the UI thread.
 */
package com.lx.launcher.setting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;

import com.lx.launcher.setting.adapter.PickerGridAdapter;

class IconPickLoader implements Runnable {

	final IconPickAct activity;
	final Bitmap bitmap;
	final GridView picGrid;
	final GridView backgroundGrid;

	IconPickLoader(IconPickAct iconPickAct, Bitmap bitmap, GridView picGrid, GridView backgroundGrid) {
		activity = iconPickAct;
		this.bitmap = bitmap;
		this.picGrid = picGrid;
		this.backgroundGrid = backgroundGrid;
	}

	public void run() {
		activity.picAdapter = new PickerGridAdapter(activity, "pic", -13520153, 4);
		activity.picAdapter.addBitmap(this.bitmap);
		// The background grid uses #dddddd when the background style is 0 and -1 for any other
		// style. The picture grid above gets the supplied bitmap as an added item.
		activity.backgroundAdapter = new PickerGridAdapter(activity, "background", activity.settings.getBackgroundStyle() == 0 ? Color.parseColor("#dddddd") : -1, 4);
		this.picGrid.setAdapter(activity.picAdapter);
		this.backgroundGrid.setAdapter(activity.backgroundAdapter);
	}
}
