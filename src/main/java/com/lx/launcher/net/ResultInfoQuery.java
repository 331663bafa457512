/*
 * Posts a keyword to a URL through CachedHttpClient.fetchPost and keeps one attribute of the
 * resultinfo element as the result string. load fills a fresh instance that shares this object's
 * cache key. It returns null when fetchPost returns null, and otherwise the cast result.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;
import com.lx.launcher.async.BundleHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ResultInfoQuery extends BaseXmlResponse {

	public String result;

	public ResultInfoQuery() {
		// Stays empty until a resultinfo tag with attributes is parsed.
		result = "";
	}

	@Override
	public boolean isEmptyResult() {
		return false;
	}

	public ResultInfoQuery load(Context context, String url, String keyword) {
		this.cacheKey = BundleHelper.getAppId(context);
		ResultInfoQuery request = new ResultInfoQuery();
		request.cacheKey = this.cacheKey;
		BaseXmlResponse query = CachedHttpClient.fetchPost(
				request, context, url, keyword, null);
		if (query == null) {
			return null;
		} else {
			return (ResultInfoQuery) query;
		}
	}

	@Override
	protected void onStartTag(String tag) throws IOException,
			XmlPullParserException {
		super.onStartTag(tag);
		if ("resultinfo".equals(tag)) {
			if (this.getAttributeCount() > 0) {
				// Index 1 is the second attribute; the first is not read.
				result = this.getAttributeValue(1);
			}
		}
	}
}
