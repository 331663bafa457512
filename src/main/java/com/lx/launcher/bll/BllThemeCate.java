/*
 * Downloads the theme category list and parses it into mCates. getCateList sets the language, then
 * hands this object to BllObject.Get with a fixed category endpoint and the caller's cache path.
 * The startTag and endTag overrides then build one Cate at a time in the shared cate field, which
 * is non-null only between a themeclass start and its end.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.lx.launcher.setting.wp8.view.ThemeTypeView;
import com.lx.launcher.util.Utils;

import java.util.ArrayList;

public class BllThemeCate extends BllXmlPull {
	private static final long serialVersionUID = -6246942434729399929L;
	public ArrayList<ThemeTypeView.Cate> mCates = new ArrayList<ThemeTypeView.Cate>();
	/**
	 * Transient, so a partly built category is not serialized along with mCates.
	 */
	transient ThemeTypeView.Cate cate;

	@Override
	public boolean isEmpty() {
		return mCates.isEmpty();
	}

	public BllThemeCate getCateList(Context context, String cachePath,
			boolean fresh) {
		mLanguage = Utils.getLanguage(context);
		// fresh is inverted before it is passed, so fresh=true sends false and fresh=false sends
		// true.
		return (BllThemeCate) BllObject.Get(this, context,
				"http://client.themes.example/wp8/ThemeClass.aspx", "", null,
				cachePath, !fresh, true);
	}

	@Override
	protected void startTag(String tag) throws Exception {
		if ("themeclass".equals(tag)) {
			cate = new ThemeTypeView.Cate();
		} else if ("classid".equals(tag)) {
			if (cate != null) {
				cate.id = getTextInt();
			}
		} else if ("classname".equals(tag)) {
			if (cate != null) {
				cate.name = getText();
			}
		} else if ("nums".equals(tag)) {
			if (cate != null) {
				cate.summary = getTextInt();
			}
		} else {
			super.startTag(tag);
		}
	}

	@Override
	protected void endTag(String tag) throws Exception {
		if (cate != null && "themeclass".equals(tag)) {
			mCates.add(cate);
			cate = null;
		} else {
			super.endTag(tag);
		}
	}

}
