/*
 * Loader callback for a list row's icon. When the bitmap arrives it replaces the loading
 * placeholder on the holder's icon view, and progress updates are ignored.
 */
package com.lx.launcher.setting.view;

import android.graphics.Bitmap;

import com.lx.launcher.async.ItemViewHelper;
import com.lx.launcher.async.LoadListener;

class IconImageCallback implements LoadListener {
	final TopAppListAdapter adapter;
	final ItemHolder holder;

	IconImageCallback(TopAppListAdapter adapter, ItemHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onLoaded(Bitmap bitmap) {
		ItemViewHelper.setItemImage(holder.icon, bitmap, null);
	}
}
