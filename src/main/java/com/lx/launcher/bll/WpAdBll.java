package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;

/**
 * The reply of the wallpaper ad request (WpAdTask). getInstance shares one object, while getInfo
 * fills a fresh one.
 */
public class WpAdBll extends BllXmlPull {
	private static final long serialVersionUID = -2561190740187529344L;

	private static WpAdBll mWpAdBll = null;

	public static WpAdBll getInstance() {
		if (mWpAdBll == null) {
			mWpAdBll = new WpAdBll();
		}
		return mWpAdBll;
	}

	public WpAdBll getInfo(Context context, String url, String params) {
		return (WpAdBll) BllObject.Get(new WpAdBll(), context, url, params, null);
	}

	@Override
	public boolean isEmpty() {
		return false;
	}
}
