/*
 * Confirms and then deletes a gallery picture on long press. The adapter's item at the pressed
 * position is a file path, or null for the add-picture cell, which is left to the plain click
 * listener. After a deletion the adapter reloads its files and is told its data changed, and the
 * activity rebuilds its views.
 */
package com.lx.launcher.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.lx.launcher.R;

import java.io.File;

/** A long press on a picture asks, then deletes its file from the gallery folder. */
class GalleryItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final GalleryPickAct activity;

	GalleryItemLongClickListener(GalleryPickAct galleryPickAct) {
		activity = galleryPickAct;
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final String path = (String) activity.galleryAdapter.getItem(position);
		// Returning false leaves a press on the add cell unconsumed.
		if (path == null) {
			return false;
		}
		new AlertDialog.Builder(activity)
				.setMessage(R.string.launcher_cell_msg_gallery_delete)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						new File(path).delete();
						activity.galleryAdapter.loadFiles();
						activity.galleryAdapter.notifyDataSetChanged();
						activity.initViews();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
		// True consumes the long press, so no item click follows it.
		return true;
	}
}
