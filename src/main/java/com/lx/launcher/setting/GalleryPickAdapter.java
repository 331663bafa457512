/*
 * Backs a grid of image thumbnails read from the gallery directory, plus one trailing tile for
 * adding a picture. getView never decodes anything itself. A missing bitmap posts a delayed
 * message to the activity's work handler, keyed by position and carrying the target ImageView.
 * Decoded bitmaps are stored through cacheBitmap in a soft-reference cache that the runtime may
 * clear under memory pressure. Each view's tag holds the position it last showed, so a queued
 * decode for that old position can be cancelled when the view is reused.
 */
package com.lx.launcher.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.async.GalleryPathUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

class GalleryPickAdapter extends BaseAdapter {

	Context context;
	ArrayList<String> paths;
	/**
	 * Bitmaps are keyed by position. An entry whose bitmap has been collected reads as null and
	 * triggers a fresh decode in getView.
	 */
	SparseArray<SoftReference<Bitmap>> bitmapCache;
	final GalleryPickAct activity;

	public GalleryPickAdapter(GalleryPickAct galleryPickAct, Context context) {
		activity = galleryPickAct;
		this.context = context;
		this.paths = new ArrayList<String>();
		this.bitmapCache = new SparseArray<SoftReference<Bitmap>>(20);
		loadFiles();
	}

	/**
	 * Rebuilds the path list from readable image files in the gallery directory and returns how
	 * many were found. It returns 0 when external storage is not mounted or the directory is
	 * missing or empty. Cached bitmaps are dropped first because positions may no longer match the
	 * new list.
	 */
	public int loadFiles() {
		int count = 0;
		this.paths.clear();
		this.bitmapCache.clear();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String galleryDir = GalleryPathUtil.getInstance().getGalleryDir(context);
			// The result of preparing the directory is passed on to the image-name test for each
			// file.
			boolean prepared = GalleryPathUtil.prepareDir(galleryDir);
			File dir = new File(galleryDir);
			if (dir.exists()) {
				File[] files = dir.listFiles();
				if (files != null && files.length != 0) {
					for (File file : files) {
						String name = file.getName().toLowerCase();
						if (file.isFile() && file.canRead() && GalleryPathUtil.isImageFile(name, prepared)) {
							this.paths.add(file.getAbsolutePath());
						}
					}
					count = this.paths.size();
				}
			}
		}
		return count;
	}

	public void cacheBitmap(int index, Bitmap bitmap) {
		bitmapCache.put(index, new SoftReference<Bitmap>(bitmap));
	}

	public void clearAll() {
		this.bitmapCache.clear();
		this.paths.clear();
		notifyDataSetChanged();
	}

	public int getCount() {
		// One extra slot is added for the add tile, so even an empty gallery shows one item.
		return paths.size() + 1;
	}

	public Object getItem(int location) {
		// The add tile's position, equal to paths.size(), has no path and yields null.
		return (location >= paths.size()) ? null : paths.get(location);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		int messageWhat = -1;
		if (imageView == null) {
			imageView = new ImageView(context);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(80, 61);
			imageView.setLayoutParams(params);
			int padding = (int) ViewUtils.dipToPx(context, 2.0f);
			imageView.setPadding(padding, padding, padding, padding);
			int bgColor = activity.getItemBgColor();
			imageView.setBackgroundColor(bgColor);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setAdjustViewBounds(true);
		} else {
			Integer oldPosition = (Integer) imageView.getTag();
			if (oldPosition != null) {
				messageWhat = oldPosition.intValue();
			}
		}
		// Drops the decode still queued for the position this view showed before, so that request
		// is not carried out for a view now showing another item.
		if (messageWhat > 0) {
			activity.workHandler.removeMessages(messageWhat);
		}
		imageView.setTag(position);
		// The last position is the add tile. It gets a fixed picture and view id 10 instead of a
		// thumbnail.
		if (position == paths.size()) {
			imageView.setImageResource(R.drawable.add_pic);
			imageView.setId(10);
		} else {
			SoftReference<Bitmap> bitmapRef = this.bitmapCache.get(position);
			Bitmap bitmap = null;
			if (bitmapRef != null) {
				bitmap = bitmapRef.get();
			}
			// Setting null first clears any image left over from the view's previous position
			// while the decode is pending.
			imageView.setImageBitmap(bitmap);
			if (bitmap == null) {
				// Both what and arg1 carry the position: what lets the request be cancelled by
				// position, and arg1 tells the worker which path to decode. The 500 ms delay lets
				// a view reused during fast scrolling cancel the request before decoding starts.
				Message message = activity.workHandler.obtainMessage(position);
				message.arg1 = position;
				message.obj = imageView;
				activity.workHandler.sendMessageDelayed(message, 500);
			}
		}
		return imageView;
	}
}
