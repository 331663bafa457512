/*
 * Picks and shows ad banners. init sizes banners from the screen and requests the ad list;
 * AdResponseHandler stores the answer per source in AdCache as comma-separated entries.
 * showRandomAd later picks one entry of a source, updates its show count in the cache and loads
 * its image, and showAdBanner fills the banner and close views. The screen sizes and density are
 * static and only init sets them, so init must run before ads are shown.
 */
package com.lx.launcher.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.app.common.util.ColorParser;
import com.app.common.util.ViewUtils;
import com.lx.launcher.AnallApp;
import com.lx.launcher.http.AdLoadCallback;
import com.lx.launcher.api.AdRequest;
import com.lx.launcher.data.AdCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class AdManager {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static AdManager instance;
	private AdLoadCallback loadCallback = new AdResponseHandler(this);
	Context context;
	AdCache adCache;
	private static int adWidth;
	private static int adHeight;
	private static int maxDensity;

	private AdManager() {
	};

	/**
	 * Marks the bitmap with the capped density so that it is scaled for that density. A null
	 * bitmap is returned as null.
	 */
	private static Bitmap applyDensity(Bitmap bitmap) {
		if (bitmap != null) {
			bitmap.setDensity(maxDensity);
			return bitmap;
		} else {
			return null;
		}

	}

	public static AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	final void showAdBanner(final Bitmap bitmap, final String url,
			ImageView adBanner, ImageView adClose,
			final AdDismissListener dismissCb) {
		Bitmap adb = applyDensity(bitmap);
		// Used as the layout height: adWidth is scaled by the bitmap's height-to-width ratio. For
		// example, adWidth 1080 and a 720x240 bitmap give 1080*240/720 = 360.
		int actualWidth = adWidth * adb.getHeight() / adb.getWidth();
		adBanner.setLayoutParams(ViewUtils.newLayoutParams(LayoutParams.MATCH_PARENT,
				actualWidth));
		adBanner.setImageBitmap(adb);
		adBanner.setVisibility(View.VISIBLE);
		// New click and close listeners are set on every call, replacing earlier ones.
		adBanner.setOnClickListener(new AdClickListener(this, url));
		adClose.setVisibility(View.VISIBLE);
		adClose.setOnClickListener(new AdCloseListener(this, adBanner, adClose, dismissCb));
	}

	private void loadAd(String src, String imgUrl, final String url,
			ImageView adBanner, ImageView adClose,
			final AdDismissListener dismissCb) {
		// A bitmap that loadBitmap returns at once is shown right here. The callback shows a
		// bitmap passed to the listener later. The cache key is prefixed with the src tag.
		final LoadListener loadListener = new AdImageCallback(this, url, adBanner, adClose, dismissCb);
		Bitmap bitmap = ImageLoader.getInstance().loadBitmap(
				"WpAdUtil" + src, imgUrl, ImageLoader.getCachePath(imgUrl),
				loadListener, adWidth, adHeight);
		if (bitmap != null) {
			showAdBanner(bitmap, url, adBanner, adClose, dismissCb);
		}
	}

	public void init(Context context) {
		this.context = context;
		this.adCache = new AdCache(context);
		DisplayMetrics screenMetrics = context.getResources()
				.getDisplayMetrics();
		adWidth = AnallApp.getInstance().getScreenInfo().getWidth();
		adHeight = AnallApp.getInstance().getScreenInfo().getHeight();
		// Density is capped at 240 dpi: a 480 dpi screen gives 240, and a 160 dpi screen keeps
		// 160.
		maxDensity = screenMetrics.densityDpi <= 240 ? screenMetrics.densityDpi
				: 240;

		// adCache is set above before the request, since AdResponseHandler writes to it when the
		// answer arrives.
		new AdRequest(context).setUrl("http://ads.launcher.example/wp8/Ad.aspx").setPostData("")
				.setCallback(loadCallback).execute();
	}

	public void showRandomAd(Context context, String src, ImageView adBanner,
			ImageView adClose, int source, AdDismissListener dismissCb) {
		this.context = context;
		this.adCache = new AdCache(context);
		Set<String> adItems = adCache.getAds(source);
		// Returns without showing anything when the source has no stored entries.
		if (adItems == null || adItems.size() == 0) {
			return;
		}

		List<String> sortList = new ArrayList<String>();

		for (Iterator<String> i = adItems.iterator(); i.hasNext();) {
			sortList.add(i.next().toString());
		}

		// Sorting only orders the copy. The pick below is random, so order does not affect which
		// entry wins.
		Collections.sort(sortList);

		List<String> listItem = new ArrayList<String>();

		for (Iterator<String> i = sortList.iterator(); i.hasNext();) {
			String adItem = i.next().toString();
			String[] headAds = adItem.split(",");
			ColorParser.parseInt(headAds[0]);
			listItem.add(adItem);
		}

		String settingAd = "";
		if (listItem.size() > 0) {
			// Each entry has an equal chance: with 3 entries, nextInt(3) gives index 0, 1 or 2.
			settingAd = listItem.get(new Random().nextInt(listItem.size()));
		}

		if (settingAd != "") {
			// entry: showCount,type,imageUrl,linkUrl
			String[] fields = settingAd.split(",");
			// Removing and re-adding rewrites the entry, so "2,0,a,b" becomes "3,0,a,b" while
			// "0,1,a,b" is gone for good. Entries need four comma-separated fields, and only
			// fields 2 and 3 are used as image and link.
			adItems.remove(settingAd);
			// type 1 ads are dropped once shown, others get their count raised
			if (ColorParser.parseInt(fields[1]) != 1) {
				adItems.add(ColorParser.parseInt(fields[0]) + 1 + ","
						+ fields[1] + "," + fields[2] + "," + fields[3]);
			}
			// The updated set is saved before the image loads, so the count rises even if the
			// image never appears.
			adCache.putAds(source, adItems);
			loadAd(src, fields[2], fields[3], adBanner, adClose,
					dismissCb);
		}

		adItems = adCache.getAds(source);
	}

	/**
	 * Empties the stored entries of sources 1 to 5, the same range that AdResponseHandler fills.
	 */
	public void clearAds(Context context) {
		this.context = context;
		this.adCache = new AdCache(context);
		for (int i = 1; i <= 5; i++) {
			adCache.putAds(i, null);
		}
	}

}
