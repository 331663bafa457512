/*
 * Fetches one user's theme statistics into mUserInfo, which getUserInfo exposes. getDetail sets
 * the language and parses into this object with its own mPage. startTag creates mUserInfo on a
 * themeuser element and sets the download, use, pass, audit and not-pass counts from its children;
 * every other tag goes to the base hook.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.lx.launcher.setting.bean.ThemeUserInfo;
import com.lx.launcher.util.Utils;

public class ThemeUserBll extends BllXmlPull {
	private static final long serialVersionUID = -271678585022554688L;

	/**
	 * Transient, so it is not serialized, and a deserialized instance returns null from
	 * getUserInfo.
	 */
	private transient ThemeUserInfo mUserInfo;

	public ThemeUserBll getDetail(Context context, String url, String params) {
		mLanguage = Utils.getLanguage(context);
		return (ThemeUserBll) BllObject.Get(this, context, url, params, mPage);
	}

	public ThemeUserInfo getUserInfo() {
		return mUserInfo;
	}

	@Override
	protected void startTag(String tag) throws Exception {
		if ("themeuser".equals(tag)) {
			mUserInfo = new ThemeUserInfo();
		} else if ("downcount".equals(tag)) {
			mUserInfo.setDownCount(getTextInt());
		} else if ("usecount".equals(tag)) {
			mUserInfo.setUseCount(getTextInt());
		} else if ("pass".equals(tag)) {
			mUserInfo.setPass(getTextInt());
		} else if ("audit".equals(tag)) {
			mUserInfo.setAudit(getTextInt());
		} else if ("notpass".equals(tag)) {
			mUserInfo.setNotPass(getTextInt());
		} else {
			super.startTag(tag);
		}
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}
