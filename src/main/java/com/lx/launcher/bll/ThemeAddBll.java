/*
 * Posts a theme submission and reads the server's reply from the attributes of the resultinfo
 * element into result. getInfo sets the language, then parses into a new ThemeAddBll through
 * BllObject.Post. It returns that object, or null if Post returns null; result stays empty when no
 * resultinfo element has attributes.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;
import com.lx.launcher.util.Utils;

public class ThemeAddBll extends BllXmlPull {
	private static final long serialVersionUID = 1L;
	public String result = "";

	public ThemeAddBll getInfo(Context context, String url, String params) {
		ThemeAddBll bll = null;
		mLanguage = Utils.getLanguage(context);

		ThemeAddBll response = new ThemeAddBll();
		response = (ThemeAddBll) BllObject.Post(response, context, url, params, null);
		if (response != null) {
			bll = response;
		}
		return bll;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	protected void startTag(String tag) throws Exception {
		super.startTag(tag);
		if ("resultinfo".equals(tag)) {
			if (getAttributeCount() > 0) {
				result = getAttributeValue(1);
			}
		}
	}

}
