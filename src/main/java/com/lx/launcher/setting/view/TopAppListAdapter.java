/*
 * Backs the page's app list. When the page has initialApps (viewTypeMode 2), row 0 is a banner
 * holding a CustomGallery and the rows after it show apps shifted by one; in mode 1 every row is
 * an app. Each app row shows a title, download count, intro, star rating and an icon loaded
 * through ImageLoader. Its download button reflects both the DownloadManager state and any
 * matching entry in owner.downloadTasks, and a match switches the button and long-press handlers
 * to the download-task ones.
 */
package com.lx.launcher.setting.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.async.ItemViewHelper;
import com.lx.launcher.download.DownloadManager;
import com.lx.launcher.download.DownloadTask;
import com.lx.launcher.setting.model.AppItem;
import com.lx.launcher.view.CustomGallery;

class TopAppListAdapter extends BaseAdapter {
	final TopAppPageView owner;

	public TopAppListAdapter(TopAppPageView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public int getCount() {
		// getItemViewType(1) is 1 in banner mode and 0 otherwise, so it adds the banner row: 10
		// apps give 11 rows in mode 2 and 10 rows in mode 1.
		if (owner.apps == null)
			return getItemViewType(1);
		return owner.apps.size() + getItemViewType(1);
	}

	@Override
	public Object getItem(int position) {
		if (owner.apps == null)
			return owner.initialApps;
		// In banner mode, positions above 0 step back by one to skip the banner, so position 3
		// reads apps.get(2).
		return owner.apps.get(position - getItemViewType(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// In banner mode only row 0 is type 0. In mode 1 every row is type 0, which keeps every
		// type below getViewTypeCount.
		if (owner.viewTypeMode == 2 && position != 0) {
			return 1;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// viewTypeMode is 1 or 2, which matches the number of types getItemViewType can return in
		// that mode.
		return owner.viewTypeMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The banner row is built anew on each call, with a fresh GalleryAdapter that reads
		// owner.initialApps.
		if (owner.viewTypeMode == 2 && getItemViewType(position) == 0) {
			LinearLayout adContainer = new LinearLayout(owner.activity);
			convertView = adContainer;
			adContainer.setOrientation(LinearLayout.VERTICAL);

			CustomGallery gallery = new CustomGallery(owner.activity,
					owner.viewPager);
			gallery.setLayoutParams(ViewUtils.createParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 120));
			gallery.setFocusable(true);
			gallery.setFadingEdgeLength(0);
			gallery.setSoundEffectsEnabled(false);
			LinearLayout.LayoutParams galleryParams = ViewUtils.createParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			galleryParams.setMargins(0, 0, 10, 15);
			adContainer.addView(gallery, galleryParams);
			gallery.setAdapter(new GalleryAdapter(owner));
			gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		} else {
			// This undoes the banner offset, so in mode 2 row 1 shows apps.get(0).
			int pos = owner.viewTypeMode == 2 ? position - 1 : position;
			AppItem info = owner.apps.get(pos);
			// The default label and button drawable come from the download manager's state for
			// this URL. A matching entry in downloadTasks further down can override them.
			int taskState = DownloadManager.getInstance(owner.activity)
					.getTaskState(info.getUrl());
			int statusTextRid = ItemViewHelper.getDownloadLabelRes(taskState);
			Drawable defaultDrawable = ItemViewHelper
					.getDownloadButtonDrawable(owner.activity,
							"TopAppAct", taskState,
							owner.activity.backgroundColor);

			ItemHolder holder;
			// Views and text colours are set up only when a row is inflated; reused rows keep them
			// through the holder stored in the tag.
			if (convertView == null) {
				int statusColor = ItemViewHelper
						.getStatusColor(owner.activity.backgroundColor);
				convertView = LayoutInflater.from(owner.activity).inflate(
						R.layout.item_list_topapp, null);
				holder = new ItemHolder(this);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.downloadCount = (TextView) convertView
						.findViewById(R.id.tv_downcount);
				holder.intro = (TextView) convertView
						.findViewById(R.id.tv_intro);
				holder.download = (TextView) convertView
						.findViewById(R.id.tv_download);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.star1 = (ImageView) convertView
						.findViewById(R.id.iv_star1);
				holder.star2 = (ImageView) convertView
						.findViewById(R.id.iv_star2);
				holder.star3 = (ImageView) convertView
						.findViewById(R.id.iv_star3);
				holder.star4 = (ImageView) convertView
						.findViewById(R.id.iv_star4);
				holder.star5 = (ImageView) convertView
						.findViewById(R.id.iv_star5);
				holder.title.setTextColor(owner.activity.textColor);
				holder.downloadCount.setTextColor(statusColor);
				holder.intro.setTextColor(statusColor);
				holder.download.setTextColor(statusColor);

				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			holder.title.setText(info.getTitle());
			holder.downloadCount.setText(BundleHelper.formatDownloadCount(info
					.getDownloadCount(), owner.activity));
			holder.intro.setText(info.getIntro());

			// All five stars are reset before filling because a recycled row may carry an earlier
			// rating. The loop then gives the first getStarLevel() stars the h_star_01 drawable:
			// level 3 marks stars 1 to 3, levels above 5 stop at five, and 0 or less marks none.
			holder.star1.setImageResource(R.drawable.h_star_02);
			holder.star2.setImageResource(R.drawable.h_star_02);
			holder.star3.setImageResource(R.drawable.h_star_02);
			holder.star4.setImageResource(R.drawable.h_star_02);
			holder.star5.setImageResource(R.drawable.h_star_02);
			for (int i = 1; i <= info.getStarLevel(); i++) {
				if (i == 1) {
					holder.star1.setImageResource(R.drawable.h_star_01);
				} else if (i == 2) {
					holder.star2.setImageResource(R.drawable.h_star_01);
				} else if (i == 3) {
					holder.star3.setImageResource(R.drawable.h_star_01);
				} else if (i == 4) {
					holder.star4.setImageResource(R.drawable.h_star_01);
				} else if (i == 5) {
					holder.star5.setImageResource(R.drawable.h_star_01);
				}
			}

			// The placeholder is set first so a reused row does not show the previous item's icon
			// while the new one loads.
			holder.icon.setImageBitmap(BitmapCache.getResourceBitmap(
					owner.activity, "TopAppAct",
					R.drawable.pic_ico_loading, 40, 40, 0));
			Bitmap iconBitmap = null;
			if (iconBitmap == null && !TextUtils.isEmpty(info.getIconUrl())) {
				String imageUrl = info.getIconUrl();
				String iconCachePath = ImageLoader.getCachePathIn(imageUrl,
						"icon");
				// Whatever the loader returns here is set straight after, and IconImageCallback
				// sets the bitmap if it is delivered later. An item with no icon URL passes a null
				// bitmap to setItemImage.
				iconBitmap = ImageLoader.getInstance().loadBitmapWithMode(
						"TopAppAct", imageUrl,
						iconCachePath, new IconImageCallback(this, holder),
						owner.minScreenSize, owner.maxScreenSize,
						-1);
			}
			ItemViewHelper.setItemImage(holder.icon, iconBitmap, null);

			holder.download.setText(statusTextRid);
			holder.download.setCompoundDrawables(null, defaultDrawable, null,
					null);
			holder.download.setOnClickListener(new OpenAppClickListener(this,
					info));

			// Cleared first because a recycled row may still hold the task-menu listener of an
			// earlier item.
			convertView.setOnLongClickListener(null);
			if (owner.downloadTasks != null && owner.downloadTasks.size() > 0) {
				// Only the first task whose URL equals the item's URL is used. States 2 and 16 get
				// their own label and drawable, and 8 shows the downloaded text. Any matched task,
				// whatever its state, puts DownloadActionListener2 on the button and the task menu
				// on long press.
				for (DownloadTask task : owner.downloadTasks) {
					if (task.getUrl().equals(info.getUrl())) {
						switch (task.getState()) {
						case 2:
						case 16:
							int labelRes = ItemViewHelper.getDownloadLabelRes(task
									.getState());
							Drawable stateDrawable = ItemViewHelper
									.getDownloadButtonDrawable(owner.activity,
											"TopAppAct",
											task.getState(),
											owner.activity.backgroundColor);

							holder.download.setText(labelRes);
							holder.download.setCompoundDrawables(null, stateDrawable,
									null, null);
							break;
						case 8:
							Drawable doneDrawable = ItemViewHelper
									.getDownloadButtonDrawable(owner.activity,
											"TopAppAct",
											task.getState(),
											owner.activity.backgroundColor);

							holder.download.setText(R.string.downloaded);
							holder.download.setCompoundDrawables(null, doneDrawable,
									null, null);
							break;
						}
						holder.download
								.setOnClickListener(new DownloadActionListener2(
										this, task));
						convertView.setOnLongClickListener(new ItemMenuListener(this, task));
						break;
					}
				}
			}
			// Set on every app row, replacing the click listener left by the row's previous item.
			convertView.setOnClickListener(new ItemClickListener(this, info));
		}
		return convertView;
	}
}
