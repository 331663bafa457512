/*
 * Parses a paged theme list into ThemeItem objects kept in the public themes list. load keys the
 * cache by app id and calls fetchWithFlags with the negated cache flag and a cache file named from
 * the path for "online" plus the URL's hash code. A theme start tag opens an item and guarded
 * child tags fill it. The end tag copies the parsed values into the display fields, appends the
 * item and clears it.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;
import com.app.common.request.PageInfo;
import com.lx.launcher.async.AppPaths;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.setting.model.ThemeItem;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class ThemeList extends BaseXmlResponse{
	
	public ThemeList load(Context context, String url, String keyword, PageInfo page, boolean cache) {
		this.cacheKey = BundleHelper.getAppId(context);
		// The cache file name depends on url alone, not on keyword or page.
		return (ThemeList) CachedHttpClient.fetchWithFlags(this, context, url, keyword, page , AppPaths.getCachePath("online") + url.hashCode(), !cache, true);
	}
	
	public ArrayList<ThemeItem> themes = new ArrayList<ThemeItem>();
	transient ThemeItem currentTheme;

	@Override
	protected void onStartTag(String tag) throws IOException,
			XmlPullParserException {
		if("theme".equals(tag)) {
			currentTheme = new ThemeItem();
		} else if ("themeid".equals(tag)) {
			// Child tags outside a theme element are ignored.
			if (currentTheme != null) {
				currentTheme.themeId = readInt();
			}
		} else if ("themename".equals(tag)) {
			if (currentTheme != null) {
				currentTheme.themeName = readText();
			}
		} else if ("nick".equals(tag)) {
			if (currentTheme != null) {
				currentTheme.nick = readText();
			}
		} else if ("partimg".equals(tag)) {
			if (currentTheme != null) {
				currentTheme.partImg = readText();
			}
		} else if ("lockimg".equals(tag)) {
			if (currentTheme != null) {
				currentTheme.lockImg = readText();
			}
		} else if ("downcount".equals(tag)) {
			if (currentTheme != null) {
				currentTheme.downCount = readInt();
			}
		} else if ("usecount".equals(tag)) {
			if (currentTheme != null) {
				currentTheme.useCount = readInt();
			}
		} else {
		    super.onStartTag(tag);
		}
	}
	
	@Override
	protected void onEndTag(String tag) {
		if(currentTheme != null && "theme".equals(tag)) {
			// the theme lists read the parsed values under these names
			currentTheme.id = currentTheme.themeId;
			currentTheme.name = currentTheme.themeName;
			currentTheme.downloadCount = currentTheme.downCount;
			currentTheme.applyCount = currentTheme.useCount;
			// The part image serves as both the main image and the screenshot, and the lock image
			// becomes the second image.
			currentTheme.imageUrl = currentTheme.screenshotUrl = currentTheme.partImg;
			currentTheme.secondImageUrl = currentTheme.lockImg;
			themes.add(currentTheme);
			currentTheme = null;
		} else {
			super.onEndTag(tag);
		}
	}

	@Override
	public boolean isEmptyResult() {
		// No theme elements means an empty page.
		return themes.isEmpty();
	}
}
