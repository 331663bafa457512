/*
 * Builds the list of links from the reply as a small state machine. A url start tag opens a new
 * UrlItem in current, its child tags fill that item, and the url end tag appends it to items and
 * clears current. Child tags seen outside a url element are dropped.
 */
package com.lx.launcher.net;

import android.content.Context;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.CachedHttpClient;
import com.lx.launcher.setting.bean.UrlItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The search screen's links (UrlList.aspx): one url element each, with linkname, linkurl, imgurl
 * and classname, grouped by class.
 */
public class UrlList extends BaseXmlResponse {
    /**
     * Holds the item being built; it is null between url elements.
     */
    private UrlItem current = null;

    public List<UrlItem> items = new ArrayList<UrlItem>();

    public static UrlList load(Context context, String url, String params) {
        // The new, empty UrlList is the parser that fetch fills, and the result is cast back to
        // UrlList.
        return (UrlList) CachedHttpClient.fetch(new UrlList(), context, url, params, null);
    }

    @Override
    protected void onStartTag(String tag) throws IOException, XmlPullParserException {
        super.onStartTag(tag);
        if ("url".equals(tag)) {
            // A second url start tag before the end tag replaces current, so the unfinished item
            // is lost.
            current = new UrlItem();
        } else if (current == null) {
            return;
        } else if ("linkname".equals(tag)) {
            current.setLinkName(readText());
        } else if ("linkurl".equals(tag)) {
            current.setLinkUrl(readText());
        } else if ("imgurl".equals(tag)) {
            current.setImgUrl(readText());
        } else if ("classname".equals(tag)) {
            current.setClassName(readText());
        }
    }

    @Override
    protected void onEndTag(String tag) {
        super.onEndTag(tag);
        // An end tag that arrives while current is null adds nothing.
        if ("url".equals(tag) && current != null) {
            items.add(current);
            current = null;
        }
    }

    @Override
    public boolean isEmptyResult() {
        // The result counts as empty when no url element was completed.
        return items.isEmpty();
    }
}
