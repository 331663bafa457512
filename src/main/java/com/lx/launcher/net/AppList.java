/*
 * Parses a paged app list into AppItem objects and tags each with the most recent downfrom value.
 * load builds a cache file name from the path for "app" plus url.hashCode(), negates the cache
 * flag and passes both to CachedHttpClient.fetchWithFlags, which calls the tag handlers on this
 * object. Each app start tag opens an item, child tags fill it, and its end tag adds it to apps.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;
import com.app.common.request.PageInfo;
import com.lx.launcher.async.AppPaths;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.setting.model.AppItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class AppList extends BaseXmlResponse {
    
    /**
     * Starts at 0, so apps listed before any downfrom tag get fromId 0.
     */
    transient private int downFrom = 0;
	transient private AppItem currentApp;

	public AppList load(Context context, String url, String keyword, PageInfo page, boolean cache, boolean restoreId) {
	    // Without restoreId the inherited cacheKey keeps whatever it already held.
	    if(restoreId) {
	        this.cacheKey = BundleHelper.getAppId(context);
	    }
		// hashCode can be negative, so the file name may end in a minus sign and digits; two URLs
		// with the same hash share one cache file.
		return (AppList) CachedHttpClient.fetchWithFlags(this, context, url, keyword, page, AppPaths.getCachePath("app") + url.hashCode(), !cache, true);
	}

	private List<AppItem> apps = new ArrayList<AppItem>();

	public List<AppItem> getApps() {
		return apps;
	}

	@Override
	protected void onStartTag(String tag) throws IOException,
			XmlPullParserException {
	    // the downfrom value is kept and applied to every app that follows
	    if("downfrom".equals(tag)) {
	        // Reads the first attribute as an int. The downfrom tag then also runs through the
	        // else-if chain below and reaches super.onStartTag.
	        downFrom = getIntAttribute(0);
	    }
	    
		if ("app".equals(tag)) {
			currentApp = new AppItem();
			currentApp.setFromId(downFrom);
		} else if ("appid".equals(tag)) {
			currentApp.setAppId(readInt());
		} else if ("cname".equals(tag)) {
			currentApp.setCName(readText());
		} else if ("package".equals(tag)) {
			currentApp.setPackageName(readText());
		} else if ("vsname".equals(tag)) {
			currentApp.setVsName(readText());
		} else if ("icons".equals(tag)) {
			currentApp.setIcons(readText());
		} else if ("downurl".equals(tag)) {
			currentApp.setDownUrl(readText());
		} else if ("downcount".equals(tag)) {
			currentApp.setDownCount(readInt());
		} else if ("star".equals(tag)) {
			currentApp.setStar(readInt());
		} else if ("intro".equals(tag)) {
			currentApp.setIntro(readText());
		} else {
		    super.onStartTag(tag);
		}
	}
	
	@Override
	public void onEndTag(String tag) {
		if ("app".equals(tag) && currentApp != null) {
			apps.add(currentApp);
			currentApp = null;
		} else {
			super.onEndTag(tag);
		}
	}

	@Override
	public boolean isEmptyResult() {
		return apps.isEmpty();
	}

}
