/*
 * Fetches search keywords and appends the text of each keywords element to searchKeys in document
 * order, keeping duplicates. getInfo is static: it parses into a new instance and returns it, or
 * null when BllObject.Get yields null. The base startTag runs before the keyword check for every
 * tag.
 */
package com.lx.launcher.bll;

import android.content.Context;

import com.app.common.bll.BllObject;
import com.app.common.bll.BllXmlPull;

import java.util.ArrayList;

public class SearchKeyBll extends BllXmlPull {
	private static final long serialVersionUID = -4987135894928707695L;

	public ArrayList<String> searchKeys = new ArrayList<String>();

	@Override
	public boolean isEmpty() {
		return false;
	}

	public static SearchKeyBll getInfo(Context context, String url,
			String params) {
		SearchKeyBll bll = null;
		SearchKeyBll skBll = new SearchKeyBll();
		skBll = (SearchKeyBll) BllObject.Get(skBll, context, url, params, null);
		if (skBll != null) {
			bll = skBll;
		}
		return bll;
	}

	@Override
	protected void startTag(String tag) throws Exception {
		super.startTag(tag);
		if ("keywords".equals(tag)) {
			searchKeys.add(getText());
		}
	}

}
