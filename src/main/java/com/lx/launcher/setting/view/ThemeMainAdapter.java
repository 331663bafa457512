/*
 * Binds each ThemeItem in panel.items to a grid cell showing its screenshot, name and download
 * count. Cells are inflated once, sized to the constructor's itemWidth by itemHeight and kept with
 * a ThemeMainViewHolder in their tag, so a recycled cell is only rebound. The screenshot comes
 * from panel.imageLoader, either at once from its return value or later through a
 * ThemeMainImageCallback tied to the holder.
 */
package com.lx.launcher.setting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.setting.model.ThemeItem;

class ThemeMainAdapter extends BaseAdapter {

	private int itemWidth;
	private int itemHeight;
	private int textColor;
	private final LayoutInflater inflater;
	/**
	 * Owns the item list, the image loader and the activity used for the downloads string; count,
	 * items and views all read through it.
	 */
	final MainThemeTab panel;

	public ThemeMainAdapter(MainThemeTab panel, Context context, int color, int width, int height) {
		this.panel = panel;
		this.itemWidth = width;
		this.itemHeight = height;
		this.textColor = color;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return panel.items.size();
	}

	@Override
	public Object getItem(int position) {
		return panel.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list changes.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final ThemeMainViewHolder holder;
		if (view == null) {
			view = this.inflater.inflate(R.layout.item_list_theme, null);
			holder = new ThemeMainViewHolder(this);
			holder.loading = (LinearLayout) view.findViewById(R.id.item_loading);
			holder.cover = (FrameLayout) view.findViewById(R.id.item_fl);
			// Cover and screenshot are forced to the constructor's width and height, so every cell
			// has the same size whatever image it shows.
			LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(
					this.itemWidth, this.itemHeight);
			holder.cover.setLayoutParams(coverParams);
			FrameLayout.LayoutParams screenshotParams = new FrameLayout.LayoutParams(this.itemWidth,
					this.itemHeight);
			holder.screenshot = (ImageView) view.findViewById(R.id.item_screen_shot);
			holder.screenshot.setLayoutParams(screenshotParams);
			holder.title = (TextView) view.findViewById(R.id.item_text);
			holder.title.setTextColor(textColor);

			holder.downloads = (TextView) view
					.findViewById(R.id.tv_downloads);
			// The downloads label spans the cell width and sits at the bottom centre of its frame.
			holder.downloads
					.setLayoutParams(new FrameLayout.LayoutParams(this.itemWidth, FrameLayout.LayoutParams.WRAP_CONTENT,
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
			// If loading the bar background runs out of memory, the error is caught and the label
			// is shown without it.
			try {
				holder.downloads
						.setBackgroundResource(R.drawable.theme_bar);
			} catch (OutOfMemoryError error) {
			}
			view.setTag(holder);
		} else {
			holder = (ThemeMainViewHolder) view.getTag();
		}

		final ThemeItem item = panel.items.get(position);
		// Must be set before the ThemeMainImageCallback is built, because the callback records
		// holder.item as the item it belongs to.
		holder.item = item;

		holder.title.setText(item.name);

		holder.downloads.setText(String.format(panel.activity.getString(R.string.downloads),
				item.downloadCount));
		Bitmap bitmap;
		String path;
		String url = item.imageUrl;
		// Cleared first so that a recycled cell does not keep the previous theme's picture while
		// this one loads.
		holder.screenshot.setImageBitmap(null);
		if (url != null) {
			path = ImageLoader.getCachePath(url);
			// A non-null result is shown at once. A null result leaves the image blank here, and
			// ThemeMainImageCallback sets any bitmap delivered later while the cell still shows
			// this item.
			bitmap = panel.imageLoader.loadBitmapFull("ThemeMainAct", url,
					path, new ThemeMainImageCallback(this,
							holder), itemWidth, itemHeight, 2,
					position);
		} else {
			bitmap = null;
		}

		if (bitmap != null) {
			holder.screenshot.setImageBitmap(bitmap);
		}
		return view;
	}

}
