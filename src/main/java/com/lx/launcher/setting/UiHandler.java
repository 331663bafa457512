package com.lx.launcher.setting;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Takes the thumbnails that GalleryThumbHandler decodes on the work thread: caches each one in the
 * adapter and shows it when its image view still stands for the same position.
 */
class UiHandler extends Handler {
	final GalleryPickAct activity;

	UiHandler(GalleryPickAct galleryPickAct) {
		activity = galleryPickAct;
	}

	public void handleMessage(Message msg) {
		if (msg.what != 0) {
			return;
		}
		Bitmap bitmap = msg.getData().getParcelable("bitmap");
		if (bitmap == null) {
			return;
		}
		activity.galleryAdapter.cacheBitmap(msg.arg1, bitmap);
		if (msg.obj instanceof ImageView) {
			ImageView imageView = (ImageView) msg.obj;
			Object tag = imageView.getTag();
			if (tag instanceof Integer && ((Integer) tag).intValue() == msg.arg1) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
