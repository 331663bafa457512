package com.lx.launcher.setting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The images of an asset folder in a grid, each on the given background colour, with bitmaps of
 * one's own added before them. An item is the added Bitmap or the image's asset path.
 */
public class PickerGridAdapter extends BaseAdapter {

	private final Context context;
	private final int backgroundColor;
	private final int columns;
	private final List<Object> items = new ArrayList<Object>();

	public PickerGridAdapter(Context context, String folder, int backgroundColor, int columns) {
		this.context = context;
		this.backgroundColor = backgroundColor;
		this.columns = columns;
		try {
			for (String name : context.getAssets().list(folder)) {
				items.add(folder + "/" + name);
			}
		} catch (IOException e) {
			// an absent folder shows no images
		}
	}

	/** Puts a bitmap first; null adds nothing. */
	public void addBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			items.add(0, bitmap);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			int size = context.getResources().getDisplayMetrics().widthPixels / (columns + 1);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setBackgroundColor(backgroundColor);
		}
		Object item = items.get(position);
		if (item instanceof Bitmap) {
			image.setImageBitmap((Bitmap) item);
		} else {
			try (InputStream in = context.getAssets().open((String) item)) {
				image.setImageBitmap(BitmapFactory.decodeStream(in));
			} catch (IOException e) {
				image.setImageBitmap(null);
			}
		}
		return image;
	}
}
