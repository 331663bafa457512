/*
 * Maps download states to labels and button drawables, colors item images, and routes a click on
 * an app item to a viewer, an in-app download or a store page. The label and drawable methods read
 * status codes 2, 16 and 8 the same way. A touchColor of -1 selects the drawables whose names end
 * in _b and a black status color.
 */
package com.lx.launcher.async;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.download.DownloadManager;
import com.lx.launcher.setting.TopAppAct;
import com.lx.launcher.setting.model.AppItem;

import java.io.File;

public class ItemViewHelper {
	/**
	 * Every cache directory sits under AppPaths.rootDir and ends with a separator, so file names
	 * can be appended directly.
	 */
	private static final String cacheDir = AppPaths.rootDir + "cache" + File.separator;
	public static final String galleryDir = cacheDir.concat("gallery") + File.separator;
	public static final String iconDir = cacheDir.concat("icon") + File.separator;
	
	/**
	 * Statuses 2, 16 and 8 get their own labels, and any other value, including 0, keeps the plain
	 * download label.
	 */
	public static int getDownloadLabelRes(int downloadStatus) {
		int labelRes = R.string.download;
		switch(downloadStatus) {
			case 2:
				labelRes = R.string.downloading;
				break;
			case 16:
				labelRes = R.string.pause;
				break;
			case 8:
				labelRes = R.string.downloaded;
			break;
		}
		return labelRes;
	}
	
	/**
	 * Each case loads a 46 by 46 drawable from BitmapCache under the given key. Any status other
	 * than 2, 16 and 8 falls to the default download button.
	 */
	public static Drawable getDownloadButtonDrawable(Context context, String key, int downloadStatus, int touchColor) {
		BitmapDrawable buttonDrawable = null;
		switch(downloadStatus) {
			default:
				buttonDrawable = (touchColor == -1) ? BitmapCache.getDrawable(context, key, R.drawable.btn_h_download_b, 46, 46, 0) : BitmapCache.getDrawable(context, key, R.drawable.btn_h_download, 46, 46, 0);
				break;
			case 2:
				buttonDrawable = (touchColor == -1) ? BitmapCache.getDrawable(context, key, R.drawable.btn_h_stop_b, 46, 46, 0) : BitmapCache.getDrawable(context, key, R.drawable.btn_h_stop, 46, 46, 0);
				break;
			case 16:
				buttonDrawable = (touchColor == -1) ? BitmapCache.getDrawable(context, key, R.drawable.btn_h_loading_b, 46, 46, 0) : BitmapCache.getDrawable(context, key, R.drawable.btn_h_loading, 46, 46, 0);
				break;
			case 8:
				buttonDrawable = (touchColor == -1) ? BitmapCache.getDrawable(context, key, R.drawable.btn_h_install_b, 46, 46, 0) : BitmapCache.getDrawable(context, key, R.drawable.btn_h_install, 46, 46, 0);
			break;
		}
		return buttonDrawable;
	}
	
	public static void handleItemClick(Context context, AppItem item, int tabType) {
		if (item == null) {
			return;
		}
		
		// Network links open in a viewer. When an aid exists it is added to the link as a
		// query parameter.
		if (URLUtil.isNetworkUrl(item.getLink())) {
			String url = item.getLink();
			String aid = AnallApp.getInstance().getAid();
			if (!TextUtils.isEmpty(aid)) {
				url = Uri.parse(url).buildUpon().appendQueryParameter("aid", aid).build().toString();
			}
			Uri uri = Uri.parse(url);
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else {
			// With link type 1, tab type 2 opens the download view of TopAppAct. Any other tab
			// starts DownloadManager, which saves the link as the item's name plus .apk, keyed by
			// its id as a string.
			if (item.getLinkType() == 1) {
				if (tabType == 2) {
					Intent entryIntent = new Intent(context, TopAppAct.class);
					entryIntent.putExtra("view_download", 1);
					context.startActivity(entryIntent);
				} else {
					DownloadManager downloadHelper = DownloadManager.getInstance(context);
					downloadHelper.startDownload(item.getLink(), item.getName() + ".apk", String.valueOf(item.getId()), item.getVersionName(), item.getIconUrl(), item.getPackageName());
				}
			} else {
				// Any other non-network link is used as a package id on the market scheme, limited
				// to the store package. If no app handles it, the same id opens the store's web
				// page instead.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setPackage("com.android.vending");
				intent.setData(Uri.parse("market://details?id=" + item.getLink()));
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Intent webIntent = new Intent("android.intent.action.VIEW");
					webIntent
							.setData(Uri
									.parse("http://play.google.com/store/apps/details?id=" + item.getLink()));
					context.startActivity(webIntent);
				}
			}
		}
	}
	
	public static void setItemImage(ImageView itemView, Bitmap bitmap, RelativeLayout.LayoutParams relaPrams) {
		int backgroundRes = 0;
		// Without a bitmap the view gets an opaque grey background. With one, the background is 0,
		// which is fully transparent, and the bitmap replaces the image.
		if(bitmap == null) {
			backgroundRes = 0xff434343;
		}
		itemView.setBackgroundColor(backgroundRes);
		if(bitmap != null) itemView.setImageBitmap(bitmap);
		if (relaPrams != null) {
			itemView.setLayoutParams(relaPrams);
		}
	}
	
	/**
	 * -1 gives opaque black, and any other value gives a light grey.
	 */
	public static int getStatusColor(int touchColor) {
		return (touchColor == -1) ? 0xff000000 : 0xffa0a0a0;
	}
	
}
