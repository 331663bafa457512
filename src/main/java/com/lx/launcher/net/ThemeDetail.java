/*
 * Fetches and parses the full detail of one theme into a single ThemeInfo. load keys the cache by
 * app id and sends a keyword built from the theme number and score flag to a fixed detail
 * endpoint, parsing into this object. The theme start tag creates the ThemeInfo, and each
 * recognised child tag writes one public field. There is no onEndTag override, so end tags go
 * straight to the base class.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.setting.bean.ThemeInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ThemeDetail extends BaseXmlResponse{
	
	public ThemeDetail load(Context context, int num, int score){
		this.cacheKey = BundleHelper.getAppId(context);
		// For num 12 and score 1 the keyword is themeid=12&getscore=1; the two numbers are joined
		// as plain decimal text.
		return (ThemeDetail)CachedHttpClient.fetch(this, context, "http://themes.launcher.example/wp8/ThemeDetail.aspx", "themeid=" + num + "&getscore=" + score, null);
	}
	
	public ThemeInfo theme;
	
	@Override
	protected void onStartTag(String tag) throws IOException,
			XmlPullParserException {
		// Child tags before the theme start tag are ignored. A second theme tag replaces the
		// object and drops the fields read so far.
		if("theme".equals(tag)) {
			theme = new ThemeInfo();
		} else if ("themeid".equals(tag)) {
			if (theme != null) {
				theme.themeId = readInt();
			}
		} else if ("themename".equals(tag)) {
			if (theme != null) {
				theme.themeName = readText();
			}
		} else if ("nick".equals(tag)) {
			if (theme != null) {
				theme.nick = readText();
			}
		} else if ("filesize".equals(tag)) {
			if (theme != null) {
				// filesize is read as an int here, while AppDetail keeps its filesize as text.
				theme.fileSize = readInt();
			}
		} else if ("vsname".equals(tag)) {
			if (theme != null) {
				theme.vsName = readText();
			}
		} else if ("package".equals(tag)) {
			if (theme != null) {
				theme.packageName = readText();
			}
		} else if ("downfrom".equals(tag)) {
			if (theme != null) {
				// downfrom is read from element text here, not from an attribute as in AppList.
				theme.downFrom = readInt();
			}
		} else if ("date".equals(tag)) {
			if (theme != null) {
				theme.date = readText();
			}
		} else if ("downurl".equals(tag)) {
			if (theme != null) {
				theme.downUrl = readText();
			}
		} else if ("partimg".equals(tag)) {
			if (theme != null) {
				theme.partImg = readText();
			}
		} else if ("actpartimg".equals(tag)) {
			if (theme != null) {
				theme.actPartImg = readText();
			}
		} else if ("fullimg".equals(tag)) {
			if (theme != null) {
				theme.fullImg = readText();
			}
		} else if ("actfullimg".equals(tag)) {
			if (theme != null) {
				theme.actFullImg = readText();
			}
		} else if ("wallimg".equals(tag)) {
			if (theme != null) {
				theme.wallImg = readText();
			}
		} else if ("actwallimg".equals(tag)) {
			if (theme != null) {
				theme.actWallImg = readText();
			}
		} else if ("lockimg".equals(tag)) {
			if (theme != null) {
				theme.lockImg = readText();
			}
		} else if ("actlockimg".equals(tag)) {
			if (theme != null) {
				theme.actLockImg = readText();
			}
		} else if ("downcount".equals(tag)) {
			if (theme != null) {
				theme.downCount = readInt();
			}
		} else if ("usecount".equals(tag)) {
			if (theme != null) {
				theme.useCount = readInt();
			}
		} else if ("rlycount".equals(tag)) {
			if (theme != null) {
				theme.rlyCount = readInt();
			}
		} else if ("star".equals(tag)) {
			if (theme != null) {
				theme.star = readInt();
			}
		} else if ("apkurl".equals(tag)) {
			if (theme != null) {
				theme.apkUrl = readText();
			}
		} else if ("cellcount".equals(tag)) {
			if (theme != null) {
				theme.cellCount = readInt();
			}
		} else if ("score".equals(tag)) {
			if (theme != null) {
				theme.score = readInt();
			}
		} else {
		    super.onStartTag(tag);
		}
	}

	@Override
	public boolean isEmptyResult() {
		// A response that parses but holds no theme element reports empty.
		return theme == null;
	}
}
