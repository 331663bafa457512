/*
 * Fetches a page of theme replies into mThemeRly. getList caches under the rly cache directory
 * plus the url's hashCode, inverts fresh before passing it, and parses into this object. startTag
 * fills the shared rly from nick, content, writetime and star, and endTag appends it when reply
 * closes and then clears it.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.app.common.bll.CPage;
import com.lx.launcher.setting.bean.ThemeRlyInfo;
import com.lx.launcher.async.AppPaths;
import com.lx.launcher.util.Utils;

import java.util.ArrayList;

public class ThemeRlyListBll extends BllXmlPull {
	private static final long serialVersionUID = -548036855084764888L;
	public ArrayList<ThemeRlyInfo> mThemeRly = new ArrayList<ThemeRlyInfo>();

	/**
	 * Transient and null outside a reply element, so child tags that appear outside a reply are
	 * ignored.
	 */
	transient ThemeRlyInfo rly;

	@Override
	public boolean isEmpty() {
		// Always false, so an empty reply list is still reported as non-empty.
		return false;
	}

	public ThemeRlyListBll getList(Context context, String url, String params,
			CPage page, boolean fresh) {
		mLanguage = Utils.getLanguage(context);
		String cachepath = AppPaths.getCachePath("rly") + url.hashCode();
		return (ThemeRlyListBll) BllObject.Get(this, context, url, params, page,
				cachepath, !fresh, true);
	}

	@Override
	protected void startTag(String tag) throws Exception {
		if ("reply".equals(tag)) {
			rly = new ThemeRlyInfo();
		} else if ("nick".equals(tag)) {
			if (rly != null) {
				rly.nick = getText();
			}
		} else if ("content".equals(tag)) {
			if (rly != null) {
				rly.content = getText();
			}
		} else if ("writetime".equals(tag)) {
			if (rly != null) {
				rly.date = getText();
			}
		} else if ("star".equals(tag)) {
			if (rly != null) {
				rly.star = getTextInt();
			}
		} else {
			super.startTag(tag);
		}
	}

	@Override
	protected void endTag(String tag) throws Exception {
		if (rly != null && "reply".equals(tag)) {
			mThemeRly.add(rly);
			rly = null;
		} else {
			super.endTag(tag);
		}
	}

}
