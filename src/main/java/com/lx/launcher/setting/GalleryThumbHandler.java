/*
 * Runs on the looper it is given and decodes the thumbnail for the position in arg1 with bounds of
 * 350 by 350. It hands the bitmap to the activity's UI handler as message 0, with the same
 * position and ImageView and the bitmap under "bitmap".
 */
package com.lx.launcher.setting;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lx.launcher.async.GalleryPathUtil;

class GalleryThumbHandler extends Handler {
	final GalleryPickAct activity;

	public GalleryThumbHandler(GalleryPickAct galleryPickAct, Looper looper) {
		super(looper);
		activity = galleryPickAct;
	}

	public void handleMessage(Message msg) {
		String path = (String) activity.galleryAdapter.getItem(msg.arg1);
		// The path is null for the add tile position or when the list has shrunk since the
		// request. Nothing is sent then, nor when decoding returns null.
		if (path != null) {
			Bitmap bitmap = GalleryPathUtil.decodeBitmap(path, 350, 350);
			if (bitmap != null) {
				Message message = activity.uiHandler.obtainMessage(0);
				message.arg1 = msg.arg1;
				message.getData().putParcelable("bitmap", bitmap);
				message.obj = msg.obj;
				message.sendToTarget();
			}
		}
	}
}
