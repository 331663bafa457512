/*
 * Parses one app's detail response: scalar child tags fill a single AppItem, and each pic element
 * becomes an AppPic in a list. load keys the cache by app id and runs CachedHttpClient.fetch on
 * this object, which calls the tag handlers. The app end tag is not handled, so the parsed app
 * stays in currentApp and getApp returns it.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.setting.model.AppItem;
import com.lx.launcher.setting.model.AppPic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class AppDetail extends BaseXmlResponse{
	
	transient private AppItem currentApp;
	transient private AppPic currentPic;
	
	private List<AppPic> pics = new ArrayList<AppPic>();
	
	public AppDetail load(Context context, String url, String keyword) {
	    this.cacheKey = BundleHelper.getAppId(context);
		return (AppDetail) CachedHttpClient.fetch(this, context, url, keyword, page);
	}
	
	/**
	 * Returns null if no app start tag was parsed; a second app element would replace the first.
	 */
	public AppItem getApp() {
	    return currentApp;
	}
	
	@Override
	protected void onStartTag(String tag) throws IOException,
			XmlPullParserException {
		// Every child branch dereferences currentApp or currentPic. So prevurl and acturl must
		// follow a pic start tag, and the other child tags an app start tag.
		if ("app".equals(tag)) {
			currentApp = new AppItem();
		} else if("appid".equals(tag)) {
			currentApp.setAppId(readInt());
		} else if("cname".equals(tag)) {
			currentApp.setCName(readText());
		} else if("package".equals(tag)) {
			currentApp.setPackageName(readText());
		} else if("vsname".equals(tag)) {
			currentApp.setVsName(readText());
		} else if("icons".equals(tag)) {
			currentApp.setIcons(readText());
		} else if("downurl".equals(tag)) {
			currentApp.setDownUrl(readText());
		} else if("filesize".equals(tag)) {
			currentApp.setFileSize(readText());
		} else if("downcount".equals(tag)) {
			currentApp.setDownCount(readInt());
		} else if("time".equals(tag)) {
			currentApp.setTime(readText());
		} else if("star".equals(tag)) {
			currentApp.setStar(readInt());
		} else if("intro".equals(tag)) {
			currentApp.setIntro(readText());
		} else if("content".equals(tag)) {
			currentApp.setContent(readText());
		} else if("icons2".equals(tag)) {
			currentApp.setIcons2(readText());
		} else if ("fromid".equals(tag)) {
            currentApp.setFromId(readInt());
        } else if("pic".equals(tag)) {
			currentPic = new AppPic();
		} else if("prevurl".equals(tag)) {
			currentPic.setPrevUrl(readText());
		} else if("acturl".equals(tag)) {
			currentPic.setActUrl(readText());
		} else {
		    super.onStartTag(tag);
		}
	}
	
	@Override
	public void onEndTag(String tag) {
		// Pics are appended in document order; all other end tags, app included, go to the base
		// class.
		if ("pic".equals(tag) && currentPic != null) {
			pics.add(currentPic);
			currentPic = null;
		} else {
		    super.onEndTag(tag);
		}
	}

	@Override
	public boolean isEmptyResult() {
		// Reports non-empty whatever was parsed, even when no app element arrived.
		return false;
	}
	
	public List<AppPic> getPics() {
	    return pics;
	}

}
