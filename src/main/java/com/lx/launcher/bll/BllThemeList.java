/*
 * Fetches one page of online themes and collects them into mThemes. getThemeList derives a cache
 * file name from the online cache directory and the uri's hashCode. It then passes this object,
 * the params and the CPage to BllObject.Get. startTag fills the current theme from its child
 * elements, and endTag appends it when its theme element closes.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.app.common.bll.CPage;
import com.lx.launcher.setting.bean.ThemeInfo;
import com.lx.launcher.async.AppPaths;
import com.lx.launcher.util.Utils;

import java.util.ArrayList;

public class BllThemeList extends BllXmlPull {
	private static final long serialVersionUID = 7080344490829748072L;
	public ArrayList<ThemeInfo> mThemes = new ArrayList<ThemeInfo>();
	transient ThemeInfo theme;

	@Override
	public boolean isEmpty() {
		return mThemes.isEmpty();
	}

	public BllThemeList getThemeList(Context context, String uri,
			String params, CPage page, boolean fresh) {
		mLanguage = Utils.getLanguage(context);
		// The name ignores params and page, so every request to one uri uses the same path; a uri
		// whose hashCode is 12345 gives the online cache path followed by 12345.
		String cachepath = AppPaths.getCachePath("online") + uri.hashCode();
		return (BllThemeList) BllObject.Get(this, context, uri, params, page, cachepath,
				!fresh, true);
	}

	@Override
	protected void startTag(String tag) throws Exception {
		if ("theme".equals(tag)) {
			theme = new ThemeInfo();
		} else if ("themeid".equals(tag)) {
			if (theme != null) {
				theme.id = getTextInt();
			}
		} else if ("themename".equals(tag)) {
			if (theme != null) {
				theme.name = getText();
			}
		} else if ("nick".equals(tag)) {
			if (theme != null) {
				theme.author = getText();
			}
		} else if ("partimg".equals(tag)) {
			if (theme != null) {
				theme.screenUrl = getText();
			}
		} else if ("lockimg".equals(tag)) {
			if (theme != null) {
				theme.lockUrl = getText();
			}
		} else if ("downcount".equals(tag)) {
			if (theme != null) {
				theme.downCount = getTextInt();
			}
		} else if ("usecount".equals(tag)) {
			if (theme != null) {
				theme.useCount = getTextInt();
			}
		} else {
			super.startTag(tag);
		}

	}

	@Override
	protected void endTag(String tag) throws Exception {
		// Cleared after adding, so stray child tags after the element cannot change an entry
		// already in the list.
		if (theme != null && "theme".equals(tag)) {
			mThemes.add(theme);
			theme = null;
		} else {
			super.endTag(tag);
		}
	}

}
