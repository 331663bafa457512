/*
 * Parses an XML catalog response into two flat lists, categories and apps, through the tag
 * callbacks of BaseXmlResponse. load sets the cache key from the app id and hands this object to
 * CachedHttpClient.fetch, which calls onStartTag and onEndTag. A start tag opens a new category or
 * app in a working field, and child tags fill it. The matching end tag appends it to its list and
 * clears the field.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.setting.model.AppCategory;
import com.lx.launcher.setting.model.AppItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class AppCategoryList extends BaseXmlResponse{
	
	/**
	 * These hold the element being parsed; transient means Java serialization skips them.
	 */
	transient private AppItem currentApp;
	transient private AppCategory currentCate;
	
	private List<AppItem> apps = new ArrayList<AppItem>();
	private List<AppCategory> cates = new ArrayList<AppCategory>();
	
	public AppCategoryList load(Context context, String url) {
	    this.cacheKey = BundleHelper.getAppId(context);
		return (AppCategoryList) CachedHttpClient.fetch(this, context, url, "", page);
	}
	
	public List<AppItem> getApps() {
	    return apps;
	}
	
	@Override
	protected void onStartTag(String tag) throws IOException,
			XmlPullParserException {
		// Child tags need their parent start tag first, because a cateid before any cate finds
		// currentCate null. The paad tag sets a category field even though it sits among the app
		// branches.
		if ("cate".equals(tag)) {
			currentCate = new AppCategory();
		} else if("cateid".equals(tag)) {
			currentCate.setCateId(readInt());
		} else if("catename".equals(tag)) {
			currentCate.setCateName(readText());
		} else if("ename".equals(tag)) {
			currentCate.setEName(readText());
		} else if("imad".equals(tag)) {
			currentCate.setImAd(readInt());
		} else if("wapsad".equals(tag)) {
			currentCate.setWapsAd(readInt());
		} else if("app".equals(tag)) {
            currentApp = new AppItem();
        } else if("appid".equals(tag)) {
            currentApp.setAppId(readInt());
        } else if("imgurl".equals(tag)) {
            currentApp.setImgUrl(readText());
        } else if("package".equals(tag)) {
            currentApp.setPackageName(readText());
        } else if("paad".equals(tag)) {
			currentCate.setPaAd(readInt());
		} else {
		    super.onStartTag(tag);
		}
	}
	
	@Override
	protected void onEndTag(String tag) {
		super.onEndTag(tag);
		// The null check keeps a stray end tag from adding a null entry.
		if ("cate".equals(tag) && currentCate != null) {
			cates.add(currentCate);
			currentCate = null;
		} else if("app".equals(tag) && currentApp != null) {
		    apps.add(currentApp);
		    currentApp = null;
		} else {
		    super.onEndTag(tag);
		}
	}

	@Override
	public boolean isEmptyResult() {
		// Only categories count here, so a response with apps but no cate elements is reported
		// empty.
		return cates.isEmpty();
	}
	
	public List<AppCategory> getCategories() {
	    return cates;
	}
}
