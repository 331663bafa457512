/*
 * Feeds the banner gallery at the top of the app list from the owner's initialApps, one image per
 * item, sized from the screen. It reports a huge count so the gallery can keep scrolling, and maps
 * each position back onto the real list with a modulo. Images come from ImageLoader, and
 * GalleryImageCallback fills them in once they load.
 */
package com.lx.launcher.setting.view;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lx.launcher.R;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.async.ItemViewHelper;
import com.lx.launcher.setting.model.AppItem;

class GalleryAdapter extends BaseAdapter {
	private int itemWidth;

	private int itemHeight;

	final TopAppPageView owner;

	public GalleryAdapter(TopAppPageView owner) {
		super();
		this.owner = owner;
		// Width is the short screen side minus 10 and minus the page padding, and height is half
		// of that. For example, a short side of 720 with padding 36 gives 674 by 337.
		itemWidth = owner.minScreenSize - 10 - owner.padding;
		itemHeight = itemWidth / 2;
	}

	@Override
	public int getCount() {
		if (owner.initialApps == null || owner.initialApps.size() == 0)
			return 0;
		// getView and GalleryItemClickListener divide by adListSize, so getCount must run before
		// them to set it.
		owner.adListSize = owner.initialApps.size();
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return owner.initialApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The modulo folds the large gallery position onto initialApps: with 3 items, position 7
		// shows item 1.
		AppItem info = owner.initialApps.get(position % owner.adListSize);
		String url = info.getImageUrl();
		GalleryHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(owner.activity).inflate(
					R.layout.layout_topapp_ad, null);
			holder = new GalleryHolder(this);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.image.getLayoutParams().width = itemWidth;
			holder.image.getLayoutParams().height = itemHeight;
			convertView.setTag(holder);
		} else {
			holder = (GalleryHolder) convertView.getTag();
		}
		Bitmap bitmap = ImageLoader.getInstance().loadBitmapWithMode(
				"TopAppAct", url, ImageLoader.getCachePathIn(url, "gallery"),
				new GalleryImageCallback(this, holder), itemWidth, itemHeight,
				-1);
		ItemViewHelper.setItemImage(holder.image, bitmap, null);
		return convertView;
	}
}
