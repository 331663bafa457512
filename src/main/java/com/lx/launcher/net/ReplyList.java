/*
 * Parses a paged list of replies into ReplyItem objects kept in the public replies list. load keys
 * the cache by app id and calls fetchWithFlags with the negated cache flag and a cache file named
 * from the path for "rly" plus the URL's hash code. A reply start tag opens an item and guarded
 * child tags fill its public fields. The reply end tag appends the item and clears it.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;
import com.app.common.request.PageInfo;
import com.lx.launcher.async.AppPaths;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.setting.model.ReplyItem;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class ReplyList extends BaseXmlResponse{
	
	public ReplyList load(Context context, String url, String keyword, PageInfo page, boolean cache) {
		this.cacheKey = BundleHelper.getAppId(context);
		return (ReplyList) CachedHttpClient.fetchWithFlags(this, context, url, keyword, page, AppPaths.getCachePath("rly") + url.hashCode(), !cache, true);
	}
	
	public ArrayList<ReplyItem> replies = new ArrayList<ReplyItem>();
	protected transient ReplyItem currentReply;
	
	@Override
	protected void onStartTag(String tag) throws IOException,
			XmlPullParserException {
		if ("reply".equals(tag)) {
			currentReply = new ReplyItem();
		} else if("nick".equals(tag)) {
			// The guards let child tags outside a reply element pass with no effect.
			if(currentReply != null) {
				currentReply.nick = readText();
			}
		} else if("content".equals(tag)) {
			if(currentReply != null) {
				currentReply.content = readText();
			}
		} else if ("writetime".equals(tag)) {
			if (currentReply != null) {
				currentReply.writeTime = readText();
			}
		} else if ("star".equals(tag)) {
			if (currentReply != null) {
				currentReply.star = readInt();
			}
		} else {
		    super.onStartTag(tag);
		}
	}
	
	@Override
	protected void onEndTag(String tag) {
		// A reply end tag with no open item goes to the base class.
		if (currentReply != null && "reply".equals(tag)) {
			replies.add(currentReply);
			currentReply = null;
		} else {
		    super.onEndTag(tag);
		}
	}

	@Override
	public boolean isEmptyResult() {
		return false;
	}
}
