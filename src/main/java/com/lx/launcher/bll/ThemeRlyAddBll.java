/*
 * Sends a reply request to the given url as a GET and parses the answer into this object. When the
 * resultinfo element has attributes, the one at index 1 is stored in result; otherwise result
 * stays empty.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;

public class ThemeRlyAddBll extends BllXmlPull {
	private static final long serialVersionUID = -7757129696268942681L;
	public String result = "";

	public ThemeRlyAddBll getInfo(Context context, String url, String params) {
		return (ThemeRlyAddBll) BllObject.Get(this, context, url, params, null);
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void startTag(String tag) throws Exception {
		super.startTag(tag);
		if ("resultinfo".equals(tag)) {
			if (getAttributeCount() > 0) {
				result = getAttributeValue(1);
			}
		}
	}

}
