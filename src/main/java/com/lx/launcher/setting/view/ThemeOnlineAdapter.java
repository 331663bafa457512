/*
 * Lists page.themes as rows that each show a title, summary, apply count and two images. Rows are
 * inflated once with a ThemeOnlineViewHolder in their tag, and both image frames are sized to
 * page.itemWidth by page.itemHeight. Each image comes from page.imageLoader, set at once from its
 * return value or later by ThemeOnlineImageCallback or ThemeOnlineSecondImageCallback.
 */
package com.lx.launcher.setting.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.setting.model.ThemeItem;

class ThemeOnlineAdapter extends BaseAdapter {

	final ThemeOnlinePage page;

	public ThemeOnlineAdapter(ThemeOnlinePage page) {
		this.page = page;
	}

	
	/**
	 * The single place where the adapter and both image callbacks set a row image; a null bitmap
	 * clears it.
	 */
	final void setImage(ImageView image, Bitmap bitmap) {
		image.setImageBitmap(bitmap);
	}

	@Override
	public int getCount() {
		// Zero while page.themes is null, before a cached or loaded list exists.
		return page.themes == null ? 0 : page.themes.size();
	}

	@Override
	public Object getItem(int position) {
		return page.themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View recycle, ViewGroup container) {
		ThemeOnlineViewHolder holder;
		if (recycle == null) {
			recycle = LayoutInflater.from(page.activity).inflate(R.layout.item_theme_recommand, null);
			holder = new ThemeOnlineViewHolder(this);
			holder.title = (TextView) recycle.findViewById(R.id.item_text);
			holder.subtitle = (TextView) recycle.findViewById(R.id.item_text1);
			holder.applyButton = (TextView) recycle.findViewById(R.id.item_apply);
			holder.image = (ImageView) recycle.findViewById(R.id.item_image);
			holder.image2 = (ImageView) recycle.findViewById(R.id.item_image1);
			// The frames' existing layout params are resized in place before the row is attached,
			// so no setLayoutParams call is needed.
			ViewGroup.LayoutParams params = recycle.findViewById(R.id.item_fl)
					.getLayoutParams();
			params.width = page.itemWidth;
			params.height = page.itemHeight;
			params = recycle.findViewById(R.id.item_fl1).getLayoutParams();
			params.width = page.itemWidth;
			params.height = page.itemHeight;
			holder.title.setTextColor(this.page.activity.textColor);
			holder.applyButton.setTextColor(this.page.activity.textColor);
			holder.subtitle.setTextColor(-16724737);
			recycle.setTag(holder);
		} else {
			holder = (ThemeOnlineViewHolder) recycle.getTag();
		}
		ThemeItem theme = this.page.themes.get(position);
		// Set before the callbacks are created, because each records holder.theme to recognise a
		// rebound row.
		holder.theme = theme;
		holder.title.setText(theme.name);
		holder.subtitle.setText(theme.summary);
		holder.applyButton.setText(String.format(
				this.page.activity.getString(R.string.times_apply), theme.applyCount));
		Bitmap bitmap;
		String url = theme.imageUrl;
		if (url != null) {
			bitmap = this.page.imageLoader.loadBitmapFull(
					"ThemeOnlineListAct",
					url,
					ImageLoader.getCachePath(url),
					new ThemeOnlineImageCallback(this, holder),
					this.page.screenMin, this.page.screenMax,
					2, position);
			// The immediate result is set even when null, which clears a recycled row's old image
			// until the load finishes.
			setImage(holder.image, bitmap);
		} else {
			setImage(holder.image, null);
		}
		url = theme.secondImageUrl;
		if (url != null) {
			bitmap = this.page.imageLoader.loadBitmapFull(
					"ThemeOnlineListAct",
					url,
					ImageLoader.getCachePath(url),
					new ThemeOnlineSecondImageCallback(this, holder),
					this.page.screenMin, this.page.screenMax,
					-1, position);
			setImage(holder.image2, bitmap);
		} else {
			setImage(holder.image2, null);
		}
		return recycle;
	}
}
