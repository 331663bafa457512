package com.lx.launcher.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The pictures of the desk's dynamic tiles: each tile's folder holds them as 0.png, 1.png, ...
 * (the contacts tile's under "contacts", the gallery tile's under "gallery" in
 * Share.HISTORY_SAVE_PATH).
 */
public class DynTileManager {

	private static DynTileManager instance;

	public static synchronized DynTileManager getInstance() {
		if (instance == null) {
			instance = new DynTileManager();
		}
		return instance;
	}

	/** The number of pictures in a tile's folder, 0 when there is none. */
	public static int initItemCount(String path) {
		int count = 0;
		while (new File(path, count + ".png").isFile()) {
			count++;
		}
		return count;
	}

	/** Picture number position of the folder, read at no less than width x height; null if missing. */
	public Bitmap getBitmap(String path, int position, int width, int height) {
		String file = new File(path, position + ".png").getPath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		options.inSampleSize = 1;
		while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
				&& options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(file, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** Replaces the gallery tile's pictures with these. */
	public void saveGalleryImage(List<Bitmap> images) {
		File dir = new File(Share.HISTORY_SAVE_PATH + "gallery");
		dir.mkdirs();
		for (int i = 0; new File(dir, i + ".png").delete(); i++) {
		}
		for (int i = 0; i < images.size(); i++) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, i + ".png"))) {
				images.get(i).compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
