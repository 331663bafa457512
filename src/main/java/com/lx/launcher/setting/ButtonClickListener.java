package com.lx.launcher.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.async.GalleryPathUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Buttons of the gallery screen. Add (and the grid's add item, id 10) picks a picture to crop into
 * the folder (request 1); delete leaves a picked folder for the app's own one; select lists the
 * folders that hold pictures and shows the one chosen.
 */
class ButtonClickListener implements View.OnClickListener {
	final GalleryPickAct activity;

	ButtonClickListener(GalleryPickAct galleryPickAct) {
		activity = galleryPickAct;
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_add || id == 10) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 1);
		} else if (id == R.id.btn_del) {
			// An empty path falls back to the app's own gallery folder.
			GalleryPathUtil.getInstance().setGalleryPath(activity, "");
			activity.galleryAdapter.loadFiles();
			activity.galleryAdapter.notifyDataSetChanged();
			activity.initViews();
		} else if (id == R.id.btn_select) {
			selectFolder();
		}
	}

	private void selectFolder() {
		final ArrayList<String> dirs = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String data = cursor.getString(0);
				String dir = data == null ? null : new File(data).getParent();
				if (dir != null && !dirs.contains(dir)) {
					dirs.add(dir);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.gallery)
				.setItems(dirs.toArray(new String[dirs.size()]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.changePath(dirs.get(which));
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
