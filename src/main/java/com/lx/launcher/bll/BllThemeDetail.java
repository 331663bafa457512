/*
 * Fetches one theme's detail record by id and maps its XML elements onto a single ThemeDetail in
 * mTd. getThemeDetail builds the query "themeid=<id>", so id 42 gives "themeid=42", sets the
 * language and passes this object to BllObject.Get. The startTag override creates mTd on a theme
 * element and copies each known child element's text into the matching field. Unlike the list
 * parsers, it has no endTag override, so mTd is the result itself rather than a buffer that is
 * appended somewhere.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.lx.launcher.setting.bean.ThemeDetail;
import com.lx.launcher.util.Utils;

public class BllThemeDetail extends BllXmlPull {
	private static final long serialVersionUID = 368828896403183868L;
	public ThemeDetail mTd;

	@Override
	public boolean isEmpty() {
		// Becomes false as soon as a theme start tag creates mTd, even if none of its child fields
		// have been filled yet.
		return mTd == null;
	}

	public BllThemeDetail getThemeDetail(Context context, int id) {
		mLanguage = Utils.getLanguage(context);
		String params = "themeid=" + id;
		return (BllThemeDetail) BllObject.Get(this, context,
				"http://client.themes.example/wp8/ThemeDetail.aspx", params, null);
	}

	@Override
	protected void startTag(String tag) throws Exception {
		// A second theme element replaces mTd, so only the last theme in the response is kept.
		if ("theme".equals(tag)) {
			mTd = new ThemeDetail();
		} else if ("themeid".equals(tag)) {
			if (mTd != null) {
				mTd.id = getTextInt();
			}
		} else if ("themename".equals(tag)) {
			if (mTd != null) {
				mTd.name = getText();
			}
		} else if ("nick".equals(tag)) {
			if (mTd != null) {
				mTd.author = getText();
			}
		} else if ("filesize".equals(tag)) {
			if (mTd != null) {
				mTd.size = getTextInt();
			}
		} else if ("vsname".equals(tag)) {
			if (mTd != null) {
				mTd.version = getText();
			}
		} else if ("package".equals(tag)) {
			if (mTd != null) {
				mTd.pkg = getText();
			}
		} else if ("downfrom".equals(tag)) {
			if (mTd != null) {
				mTd.downType = getTextInt();
			}
		} else if ("date".equals(tag)) {
			if (mTd != null) {
				mTd.time = getText();
			}
		} else if ("downurl".equals(tag)) {
			if (mTd != null) {
				mTd.downurl = getText();
			}
		} else if ("partimg".equals(tag)) {
			if (mTd != null) {
				mTd.screenUrl = getText();
			}
		} else if ("actpartimg".equals(tag)) {
			if (mTd != null) {
				mTd.actScreenurl = getText();
			}
		} else if ("fullimg".equals(tag)) {
			if (mTd != null) {
				mTd.fullscreenurl = getText();
			}
		} else if ("actfullimg".equals(tag)) {
			if (mTd != null) {
				mTd.actFullscreenurl = getText();
			}
		} else if ("wallimg".equals(tag)) {
			if (mTd != null) {
				mTd.paperurl = getText();
			}
		} else if ("actwallimg".equals(tag)) {
			if (mTd != null) {
				mTd.actpaperurl = getText();
			}
		} else if ("lockimg".equals(tag)) {
			if (mTd != null) {
				mTd.lockUrl = getText();
			}
		} else if ("actlockimg".equals(tag)) {
			if (mTd != null) {
				mTd.actlockurl = getText();
			}
		} else if ("downcount".equals(tag)) {
			if (mTd != null) {
				mTd.downCount = getTextInt();
			}
		} else if ("usecount".equals(tag)) {
			if (mTd != null) {
				mTd.useCount = getTextInt();
			}
		} else if ("rlycount".equals(tag)) {
			if (mTd != null) {
				mTd.rlyCount = getTextInt();
			}
		} else if ("star".equals(tag)) {
			if (mTd != null) {
				mTd.star = getTextInt();
			}
		} else if ("apkurl".equals(tag)) {
			if (mTd != null) {
				mTd.apkUrl = getText();
			}
		} else if ("cellcount".equals(tag)) {
			if (mTd != null) {
				mTd.cellCount = getTextInt();
			}
		} else if ("score".equals(tag)) {
			if (mTd != null) {
				mTd.score = getTextInt();
			}
		} else {
			super.startTag(tag);
		}
	}

}
