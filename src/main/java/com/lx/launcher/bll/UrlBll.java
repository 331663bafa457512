package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;

/**
 * The reply of a url request (UrlTask); only its result is read. getInstance shares one object,
 * while getInfo fills a fresh one, asking for page index when a page is set.
 */
public class UrlBll extends BllXmlPull {
	private static final long serialVersionUID = 4311826370961722051L;

	private static UrlBll mUrlBll = null;

	public static UrlBll getInstance() {
		if (mUrlBll == null) {
			mUrlBll = new UrlBll();
		}
		return mUrlBll;
	}

	public UrlBll getInfo(Context context, String url, String params, int index) {
		if (null != mPage) {
			mPage.setP(index);
		}
		return (UrlBll) BllObject.Get(new UrlBll(), context, url, params, mPage);
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}
