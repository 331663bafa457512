/*
 * Parses a theme user's statistics into one UserInfo. load keys the cache by app id and passes the
 * inherited page to CachedHttpClient.fetch on this object. The themeuser tag creates the UserInfo
 * and the count tags set its fields. getUser returns null until that tag is parsed.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.setting.model.UserInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ThemeUser extends BaseXmlResponse{
	
	public ThemeUser load(Context context, String url, String keyword) {
	    this.cacheKey = BundleHelper.getAppId(context);
		return (ThemeUser) CachedHttpClient.fetch(this, context, url, keyword, page);
	}

	private transient UserInfo user;
	
	public UserInfo getUser() {
		return user;
	}
	
	@Override
	protected void onStartTag(String tag) throws IOException,
			XmlPullParserException {
		if("themeuser".equals(tag)) {
			user = new UserInfo();
		} else if("downcount".equals(tag)) {
			// These setters need a themeuser tag first, because user starts null.
			user.setDownCount(readInt());
		} else if("usecount".equals(tag)) {
			user.setUseCount(readInt());
		} else if("pass".equals(tag)) {
		    user.setPass(readInt());
		} else if("audit".equals(tag)) {
		    user.setAudit(readInt());
		} else if("notpass".equals(tag)) {
		    user.setNotPass(readInt());
		} else {
		    super.onStartTag(tag);
		}
	}
	
	@Override
	public boolean isEmptyResult() {
		// Reports non-empty even when no themeuser element arrived.
		return false;
	}
}
