/*
 * Parses resultinfo the same way as ResultInfoQuery, but load sends through CachedHttpClient.fetch
 * instead of fetchPost. It fills this object itself, sets no cache key and passes no page.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class ResultQuery extends BaseXmlResponse {
	public String result;

	public ResultQuery() {
		// Stays empty if the response has no resultinfo tag or that tag has no attributes.
		result = "";
	}
	
	public ResultQuery load(Context context, String url, String keyword) {
		return (ResultQuery) CachedHttpClient.fetch(this, context, url, keyword, null);
	}

	@Override
	public boolean isEmptyResult() {
		return false;
	}

	@Override
	public void onStartTag(String tag) throws IOException,
			XmlPullParserException {
		super.onStartTag(tag);
		if ("resultinfo".equals(tag)) {
			if (this.getAttributeCount() > 0) {
				result = this.getAttributeValue(1);
			}
		}
	}

}
