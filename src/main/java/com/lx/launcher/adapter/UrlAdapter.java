/*
 * Shows the search screen's links as text cells with an icon above each name, and opens a link in
 * the browser when its cell is tapped. getView tags each cell with its link's url. That tag keeps
 * late icon callbacks off reused cells and carries the url to onClick.
 */
package com.lx.launcher.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansavik.general.base.http.line.HttpLineClient;
import com.lx.launcher.async.ImageLoadCallback;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.setting.bean.UrlItem;

import java.util.List;

/**
 * One page of the search screen's links: each cell shows a link's icon over its name, and a tap
 * opens the link in the browser.
 */
public class UrlAdapter extends BaseAdapter implements View.OnClickListener {

	private final Context mContext;
	private final List<UrlItem> mItems;
	private final int mTextColor;

	public UrlAdapter(Context context, List<UrlItem> items, int textColor) {
		mContext = context;
		mItems = items;
		mTextColor = textColor;
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public UrlItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any TextView handed back is reused, so each property is set again below to clear what
		// the previous item left.
		final TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		final UrlItem item = getItem(position);
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextColor(mTextColor);
		tv.setText(item.getLinkName());
		tv.setTag(item.getLinkUrl());
		// Clears the old icon first, or a reused cell would show the previous link's icon until
		// the new one loads.
		tv.setCompoundDrawables(null, null, null, null);
		tv.setOnClickListener(this);
		String img = item.getImgUrl();
		// A bitmap returned here is shown at once. A later one from the callback is set only while
		// the cell's tag still holds this item's url, because the cell may show another link by
		// then.
		Bitmap bmp = ImageLoader.getInstance().loadBitmap("SearchAct", img, ImageLoader.getCachePath(img),
				new ImageLoadCallback() {
					@Override
					public void onCallBack(Bitmap bitmap, String key) {
						if (TextUtils.equals(item.getLinkUrl(), (String) tv.getTag())) {
							setIcon(tv, bitmap);
						}
					}
				}, 48, 48);
		setIcon(tv, bmp);
		return tv;
	}

	private void setIcon(TextView tv, Bitmap bmp) {
		if (bmp != null) {
			BitmapDrawable icon = new BitmapDrawable(mContext.getResources(), bmp);
			// The bounds are set by hand because setCompoundDrawables draws the drawable with the
			// bounds it already has.
			icon.setBounds(0, 0, 48, 48);
			tv.setCompoundDrawables(null, icon, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		String url = (String) v.getTag();
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			// The url is passed through HttpLineClient.resolve before parsing. With no app to view
			// it, the tap does nothing.
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HttpLineClient.resolve(url))));
		} catch (ActivityNotFoundException e) {
		}
	}
}
